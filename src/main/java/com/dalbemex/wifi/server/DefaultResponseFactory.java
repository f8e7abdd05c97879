package com.dalbemex.wifi.server;

/**
 * Lets the server's handleRequest answer.
 */
final class DefaultResponseFactory implements ResponseFactory {
    private final HttpServer server;

    DefaultResponseFactory(HttpServer server) {
        this.server = server;
    }

    @Override
    public Response create(HttpSession session) {
        return server.handleRequest(session);
    }
}
