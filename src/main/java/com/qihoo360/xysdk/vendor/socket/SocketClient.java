package com.qihoo360.xysdk.vendor.socket;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.xysdk.vendor.socket.helper.SocketClientAddress;
import com.qihoo360.xysdk.vendor.socket.helper.SocketClientDelegate;
import com.qihoo360.xysdk.vendor.socket.helper.SocketConfigure;
import com.qihoo360.xysdk.vendor.socket.helper.SocketPacketHelper;
import com.qihoo360.xysdk.vendor.socket.helper.SocketResponsePacket;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：socket 客户端。connect() 在后台线程连接并读包，回调在主线程。
 */
public class SocketClient {
    private static final String TAG = "SocketClient";

    public enum State {
        Disconnected, Connecting, Connected
    }

    private SocketClientAddress address;
    private SocketPacketHelper socketPacketHelper = new SocketPacketHelper();
    private String charsetName = CharsetUtil.UTF_8;
    private final List<SocketClientDelegate> socketClientDelegates = new ArrayList<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Object sendLock = new Object();
    private volatile Socket runningSocket;
    private volatile State state = State.Disconnected;
    private volatile boolean remoteClose;

    public SocketClient() {
        this(new SocketClientAddress());
    }

    public SocketClient(SocketClientAddress address) {
        this.address = address;
    }

    public SocketClientAddress getAddress() {
        return address;
    }

    public void setAddress(SocketClientAddress address) {
        this.address = address;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }

    public void setSocketPacketHelper(SocketPacketHelper socketPacketHelper) {
        this.socketPacketHelper = socketPacketHelper;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * 以配置的编码、地址和数据包格式设置本客户端
     */
    public void setSocketConfigure(SocketConfigure configure) {
        if (configure.getCharsetName() != null) {
            charsetName = configure.getCharsetName();
        }
        if (configure.getAddress() != null) {
            address = configure.getAddress();
        }
        if (configure.getSocketPacketHelper() != null) {
            socketPacketHelper = configure.getSocketPacketHelper();
        }
    }

    public Socket getRunningSocket() {
        Socket socket = runningSocket;
        return socket != null ? socket : new Socket();
    }

    public State getState() {
        return state;
    }

    public boolean isConnected() {
        return state == State.Connected;
    }

    public boolean isRemoteClose() {
        Socket socket = runningSocket;
        return remoteClose || socket == null || socket.isClosed() || !socket.isConnected();
    }

    public SocketClient registerSocketClientDelegate(SocketClientDelegate delegate) {
        synchronized (socketClientDelegates) {
            if (!socketClientDelegates.contains(delegate)) {
                socketClientDelegates.add(delegate);
            }
        }
        return this;
    }

    public SocketClient removeSocketClientDelegate(SocketClientDelegate delegate) {
        synchronized (socketClientDelegates) {
            socketClientDelegates.remove(delegate);
        }
        return this;
    }

    /**
     * 连接 address 指定的服务端
     */
    public void connect() {
        if (state != State.Disconnected) {
            return;
        }
        state = State.Connecting;
        new Thread("SocketClient-connect") {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(address.getInetSocketAddress(), address.getConnectionTimeout());
                } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    state = SocketClient.State.Disconnected;
                    notifyDisconnected();
                    return;
                }
                synchronized (SocketClient.this) {
                    if (state == SocketClient.State.Connecting) {
                        onSocketReady(socket);
                        return;
                    }
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }.start();
    }

    /**
     * 服务端接入的 socket 由此接管
     */
    protected void onSocketReady(Socket socket) {
        runningSocket = socket;
        remoteClose = false;
        try {
            socket.setSoTimeout((int) socketPacketHelper.getReceiveTimeout());
        } catch (IOException ignored) {
        }
        state = State.Connected;
        notifyConnected();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(socket);
            }
        }, "SocketClient-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            while (!socket.isClosed()) {
                byte[] data = socketPacketHelper.readPacket(in);
                final SocketResponsePacket packet = new SocketResponsePacket(data, charsetName);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketClientDelegate delegate : delegatesCopy()) {
                            delegate.onResponse(SocketClient.this, packet);
                        }
                    }
                });
            }
        } catch (IOException e) {
            remoteClose = true;
        }
        disconnect();
    }

    public boolean sendData(byte[] data) {
        Socket socket = runningSocket;
        if (socket == null || state != State.Connected) {
            return false;
        }
        try {
            synchronized (sendLock) {
                OutputStream out = socket.getOutputStream();
                socketPacketHelper.writePacket(out, data);
            }
            return true;
        } catch (IOException e) {
            remoteClose = true;
            disconnect();
            return false;
        }
    }

    /**
     * 发送字符串（按 charsetName 编码）；第二个参数标明调用方是否服务端，对格式无影响
     */
    public boolean sendString(String message, boolean fromServer) {
        return sendData(CharsetUtil.stringToData(message, charsetName));
    }

    public boolean sendString(String message) {
        return sendString(message, false);
    }

    public void disconnect() {
        Socket socket;
        synchronized (this) {
            socket = runningSocket;
            if (state == State.Disconnected) {
                return;
            }
            state = State.Disconnected;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        notifyDisconnected();
    }

    private List<SocketClientDelegate> delegatesCopy() {
        synchronized (socketClientDelegates) {
            return new ArrayList<>(socketClientDelegates);
        }
    }

    private void notifyConnected() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate delegate : delegatesCopy()) {
                    delegate.onConnected(SocketClient.this);
                }
            }
        });
    }

    private void notifyDisconnected() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate delegate : delegatesCopy()) {
                    delegate.onDisconnected(SocketClient.this);
                }
            }
        });
    }
}
