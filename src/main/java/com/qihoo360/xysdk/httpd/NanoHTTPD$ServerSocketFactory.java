package com.qihoo360.xysdk.httpd;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The ServerSocketFactory is responsible for the creation of the server sockets.
 */
public interface NanoHTTPD$ServerSocketFactory {

    /**
     * ServerRunnable binds the socket itself, so it should be returned unbound.
     */
    ServerSocket create() throws IOException;

}
