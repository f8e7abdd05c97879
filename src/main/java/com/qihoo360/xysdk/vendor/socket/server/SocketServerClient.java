package com.qihoo360.xysdk.vendor.socket.server;

import com.qihoo360.xysdk.vendor.socket.SocketClient;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientAddress;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientDelegate;
import com.qihoo360.xysdk.vendor.socket.helper.SocketResponsePacket;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 描述：服务端接入的一个客户端连接，数据包格式与服务端相同
 */
public class SocketServerClient extends SocketClient {

    public SocketServerClient(Socket socket, SocketServer server) {
        super(new SocketClientAddress().setInetSocketAddress((InetSocketAddress) socket.getRemoteSocketAddress()));
        setCharsetName(server.getCharsetName());
        setSocketPacketHelper(server.getSocketPacketHelper().copy());
        pendingSocket = socket;
        registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
            }

            @Override
            public void onDisconnected(SocketClient client) {
                server.onClientDisconnected(SocketServerClient.this);
            }

            @Override
            public void onResponse(SocketClient client, SocketResponsePacket responsePacket) {
            }
        });
    }

    private final Socket pendingSocket;

    /**
     * 开始读取已接入的 socket
     */
    void start() {
        onSocketReady(pendingSocket);
    }
}
