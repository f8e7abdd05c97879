/*
 * Accept loop for HttpServer. Each accepted socket is registered, given a 5 s read timeout and
 * handed with its input stream to connectionRunner as a ConnectionHandler. IOExceptions are
 * swallowed, including the one accept throws once the server socket is closed, and the loop ends
 * only when the server socket reports closed.
 */
package com.dalbemex.wifi.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * The runnable that will be used for the main listening thread.
 */
final class ListenerRunnable implements Runnable {
    final HttpServer owner;

    ListenerRunnable(HttpServer httpServer) {
        owner = httpServer;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                final Socket finalAccept = owner.serverSocket.accept();
                // The socket is registered before it is handed off, so the server's stop can close
                // it even while the connection is still being handled.
                owner.registerSocket(finalAccept);
                finalAccept.setSoTimeout(5000);
                final InputStream inputStream = finalAccept.getInputStream();
                owner.connectionRunner.execute(new ConnectionHandler(this, inputStream, finalAccept));
            } catch (IOException e) {
            }
            if (!(owner.serverSocket.isClosed())) {
                continue;
            }
            break;
        }
    }
}
