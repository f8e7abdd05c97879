package com.qihoo360.xysdk.vendor.socket.server;

/**
 * 描述：服务端事件，回调在主线程
 */
public interface SocketServerDelegate {
    void onServerBeginListen(SocketServer server, int port);

    void onServerStopListen(SocketServer server, int port);

    void onClientConnected(SocketServer server, SocketServerClient client);

    void onClientDisconnected(SocketServer server, SocketServerClient client);
}
