package com.qihoo360.xysdk.httpd;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Creates SSL server sockets with the given protocols and without client authentication.
 */
public class NanoHTTPD$SecureServerSocketFactory implements NanoHTTPD$ServerSocketFactory {

    private SSLServerSocketFactory sslServerSocketFactory;

    private String[] sslProtocols;

    public NanoHTTPD$SecureServerSocketFactory(SSLServerSocketFactory sslServerSocketFactory, String[] sslProtocols) {
        this.sslServerSocketFactory = sslServerSocketFactory;
        this.sslProtocols = sslProtocols;
    }

    /**
     * With a null sslProtocols, every supported protocol is enabled, not just the defaults. The
     * socket works in server mode and neither asks for nor requires client certificates. Binding
     * is left to the caller.
     */
    @Override
    public ServerSocket create() throws IOException {
        SSLServerSocket ss = (SSLServerSocket) this.sslServerSocketFactory.createServerSocket();
        if (this.sslProtocols != null) {
            ss.setEnabledProtocols(this.sslProtocols);
        } else {
            ss.setEnabledProtocols(ss.getSupportedProtocols());
        }
        ss.setUseClientMode(false);
        ss.setWantClientAuth(false);
        ss.setNeedClientAuth(false);
        return ss;
    }

}
