package com.dalbemex.wifi.server;

/**
 * HTTP request methods the server knows.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS;

    /** Null for a method name the server does not know. */
    static Method lookup(String method) {
        for (Method m : values()) {
            if (m.name().equalsIgnoreCase(method)) {
                return m;
            }
        }
        return null;
    }
}
