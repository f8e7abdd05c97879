/*
 * Holds a path, a name and an untyped data object, all set once by the constructor and only read
 * through getters.
 */
package com.qihoo360.transfer.send;

public final class SendPayload {
    private String path;
    private Object data;
    private String name;

    /**
     * Argument order is path, name, data; the constructor takes name before data.
     */
    public SendPayload(String path, String name, Object data) {
        this.path = path;
        this.data = data;
        this.name = name;
    }

    public final String getPath() {
        return path;
    }

    public final Object getData() {
        return data;
    }

    public final String getName() {
        return name;
    }
}
