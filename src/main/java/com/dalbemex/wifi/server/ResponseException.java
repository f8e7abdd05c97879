package com.dalbemex.wifi.server;

/**
 * A request the server refuses, with the status to answer it with.
 */
public final class ResponseException extends Exception {
    private final Status status;

    public ResponseException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
