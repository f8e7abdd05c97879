package com.qihoo360.xysdk.socket;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;
import com.qihoo360.xysdk.vendor.socket.SocketClient;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientAddress;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientDelegate;
import com.qihoo360.xysdk.vendor.socket.helper.SocketPacketHelper;
import com.qihoo360.xysdk.vendor.socket.helper.SocketResponsePacket;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

/**
 * The client-side twin of SocketServerManager: one local client, framed the same way as the
 * server ("SocketHead" header, 4-byte length, 1024-byte segments).
 */
public class SocketClientManager {

    private static final String TAG = "SocketClientManager";

    private static SocketClientManager instance;
    private SocketClient localSocketClient;
    private SocketClientCallback socketCallback;

    public static synchronized SocketClientManager getInstance() {
        if (instance == null) {
            instance = new SocketClientManager();
        }
        return instance;
    }

    public SocketClient getLocalSocketClient() {
        return localSocketClient;
    }

    public void setSocketCallBack(SocketClientCallback socketCallback) {
        this.socketCallback = socketCallback;
    }

    private void setupEncoding(SocketClient socket) {
        socket.setCharsetName("UTF-8");
    }

    private void setupReadToTrailerForSender(SocketClient socket) {
        socket.getSocketPacketHelper().setSendTrailerData(new byte[]{});
        socket.getSocketPacketHelper().setSendHeaderData(CharsetUtil.stringToData("SocketHead", "UTF-8"));

        socket.getSocketPacketHelper().setSendSegmentLength(1024);
        socket.getSocketPacketHelper().setSendSegmentEnabled(true);

        socket.getSocketPacketHelper().setSendTimeout(20 * 1000);
        socket.getSocketPacketHelper().setSendTimeoutEnabled(false);
    }

    private void setupReadToTrailerForReceiver(SocketClient socket) {
        socket.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.AutoReadToTrailer);

        socket.getSocketPacketHelper().setReceiveTrailerData(new byte[]{});
        socket.getSocketPacketHelper().setReceiveHeaderData(CharsetUtil.stringToData("SocketHead", "UTF-8"));

        socket.getSocketPacketHelper().setReceiveTimeout(20 * 1000);
        socket.getSocketPacketHelper().setReceiveTimeoutEnabled(false);
    }

    public SocketClient createLocalSocketClient() {
        localSocketClient = new SocketClient();
        setupEncoding(localSocketClient);
        setupReadToTrailerForSender(localSocketClient);
        setupReadToTrailerForReceiver(localSocketClient);

        final SocketClient client = localSocketClient;
        localSocketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient c) {
                Log.i(TAG, "SocketClient: onConnected");
                if (socketCallback != null && c == localSocketClient) {
                    socketCallback.onConnectedServer();
                }
            }

            @Override
            public void onDisconnected(SocketClient c) {
                Log.i(TAG, "SocketClient: onDisconnected");
                if (socketCallback != null && c == client) {
                    socketCallback.onDisConnectedServer();
                }
            }

            @Override
            public void onResponse(SocketClient c, SocketResponsePacket responsePacket) {
                String message = responsePacket.getMessage();
                Log.i(TAG, "SocketClient: onResponse: [" + message + "]");
                if (socketCallback != null && message != null && message.length() > 0) {
                    socketCallback.onRecvServerMessage(message);
                }
            }
        });
        return localSocketClient;
    }

    public void connect(String ip, int port, int timeout) {
        if (localSocketClient == null) {
            createLocalSocketClient();
        }
        localSocketClient.setAddress(new SocketClientAddress(ip, port, timeout));
        localSocketClient.connect();
    }
}
