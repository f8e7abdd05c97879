/*
 * Callbacks reporting a client connection's outcome: version error, failed connect, or
 * disconnection by server, user or exception.
 */
package com.qihoo360.feichuan.wifi.callback;

public interface ClientConnectCallback
{
    void onVersionError();

    void onDisconnectedByServer();

    void onConnectFailed();

    void onDisconnectedByUser();

    void onDisconnectedByException();
}
