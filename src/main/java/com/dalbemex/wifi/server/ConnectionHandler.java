package com.dalbemex.wifi.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Reads one request from an accepted connection, writes the server's response and closes it.
 */
final class ConnectionHandler implements Runnable {
    private final ListenerRunnable listener;
    private final InputStream inputStream;
    private final Socket socket;

    ConnectionHandler(ListenerRunnable listener, InputStream inputStream, Socket socket) {
        this.listener = listener;
        this.inputStream = inputStream;
        this.socket = socket;
    }

    @Override
    public void run() {
        HttpServer server = listener.owner;
        OutputStream out = null;
        try {
            out = socket.getOutputStream();
            HttpSession session = new HttpSession(inputStream, socket.getInetAddress());
            Response response;
            try {
                if (!session.readRequest()) {
                    return;
                }
                response = server.responseFactory.create(session);
            } catch (ResponseException re) {
                response = new Response(re.getStatus(), "text/plain", re.getMessage());
            }
            if (response == null) {
                response = new Response(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: Serve() returned a null response.");
            }
            response.send(out);
        } catch (IOException e) {
            // the client went away
        } finally {
            HttpServer.closeQuietly(out);
            HttpServer.closeQuietly(inputStream);
            HttpServer.closeSocket(socket);
            server.unregisterSocket(socket);
        }
    }
}
