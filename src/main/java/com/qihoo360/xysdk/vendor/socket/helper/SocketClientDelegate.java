package com.qihoo360.xysdk.vendor.socket.helper;

import com.qihoo360.xysdk.vendor.socket.SocketClient;

/**
 * 描述：客户端连接状态与收到的数据包，回调在主线程
 */
public interface SocketClientDelegate {
    void onConnected(SocketClient client);

    void onDisconnected(SocketClient client);

    void onResponse(SocketClient client, SocketResponsePacket responsePacket);
}
