/*
 * Events a socket client receives about its server connection and incoming messages.
 */
package com.qihoo360.xysdk.socket.callback;

public interface SocketClientCallback {


    void onConnectedServer();

    void onDisConnectedServer();

    void onRecvServerMessage(String message);
}
