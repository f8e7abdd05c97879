package com.qihoo360.xysdk.httpd;

/**
 * A checked exception that carries the HTTP status to answer with, along with the message and an
 * optional cause.
 */
public final class NanoHTTPD$ResponseException extends Exception {

    private static final long serialVersionUID = 6569838532917408380L;

    private final NanoHTTPD$Response$Status status;

    public NanoHTTPD$ResponseException(NanoHTTPD$Response$Status status, String message) {
        super(message);
        this.status = status;
    }

    public NanoHTTPD$ResponseException(NanoHTTPD$Response$Status status, String message, Exception e) {
        super(message, e);
        this.status = status;
    }

    public NanoHTTPD$Response$Status getStatus() {
        return this.status;
    }
}
