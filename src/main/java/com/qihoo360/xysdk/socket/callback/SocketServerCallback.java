/*
 * Events a socket server receives as clients connect, disconnect and send messages.
 */
package com.qihoo360.xysdk.socket.callback;

public interface SocketServerCallback {

    void onClientConnected(String host);

    void onClientDisConnected(String host);

    void onRecvClientMessage(String message);
}
