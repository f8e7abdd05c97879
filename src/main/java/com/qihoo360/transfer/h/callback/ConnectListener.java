/*
 * Single no-argument callback, onConnected, for reporting that a connection has been made.
 */
package com.qihoo360.transfer.h.callback;

public interface ConnectListener {
    /**
     * 连接
     */
    void onConnected();

}
