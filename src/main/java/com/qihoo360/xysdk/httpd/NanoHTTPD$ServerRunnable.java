package com.qihoo360.xysdk.httpd;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;

/**
 * The runnable that will be used for the main listening thread.
 */
public class NanoHTTPD$ServerRunnable implements Runnable {

    final NanoHTTPD httpd;

    private final int timeout;

    IOException bindException;
    boolean hasBinded;

    public NanoHTTPD$ServerRunnable(NanoHTTPD httpd, int timeout) {
        this.httpd = httpd;
        this.hasBinded = false;
        this.timeout = timeout;
    }

    /**
     * A bind failure is stored in bindException rather than thrown, and hasBinded stays false, so
     * the thread that starts the server must check both.
     */
    @Override
    public void run() {
        try {
            httpd.myServerSocket.bind(httpd.hostname != null ? new InetSocketAddress(httpd.hostname, httpd.myPort) : new InetSocketAddress(httpd.myPort));
            hasBinded = true;
        } catch (IOException e) {
            this.bindException = e;
            return;
        }
        // Failures in accept are logged and the loop goes on. It ends only when the server socket
        // is closed. Each client runs on asyncRunner, so accept is never held up.
        do {
            try {
                final Socket finalAccept = httpd.myServerSocket.accept();
                // A read timeout is set only when timeout is positive.
                if (this.timeout > 0) {
                    finalAccept.setSoTimeout(this.timeout);
                }
                final InputStream inputStream = finalAccept.getInputStream();
                httpd.asyncRunner.exec(httpd.createClientHandler(finalAccept, inputStream));
            } catch (IOException e) {
                NanoHTTPD.LOG.log(Level.FINE, "Communication with the client broken", e);
            }
        } while (!httpd.myServerSocket.isClosed());
    }
}
