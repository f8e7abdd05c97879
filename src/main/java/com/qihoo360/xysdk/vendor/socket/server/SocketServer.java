package com.qihoo360.xysdk.vendor.socket.server;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.xysdk.vendor.socket.helper.SocketPacketHelper;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：socket 服务端。beginListenFromPort 在后台线程接受连接，回调在主线程。
 */
public class SocketServer {
    private static final String TAG = "SocketServer";

    private final SocketPacketHelper socketPacketHelper = new SocketPacketHelper();
    private String charsetName = CharsetUtil.UTF_8;
    private final List<SocketServerDelegate> socketServerDelegates = new ArrayList<>();
    private final List<SocketServerClient> runningClients = new ArrayList<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private volatile ServerSocket runningServerSocket;
    private int port = -1;

    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public int getPort() {
        return port;
    }

    public boolean isListening() {
        ServerSocket serverSocket = runningServerSocket;
        return serverSocket != null && !serverSocket.isClosed();
    }

    public SocketServer registerSocketServerDelegate(SocketServerDelegate delegate) {
        synchronized (socketServerDelegates) {
            if (!socketServerDelegates.contains(delegate)) {
                socketServerDelegates.add(delegate);
            }
        }
        return this;
    }

    /**
     * 开始监听；已在监听时不做处理。绑定失败时回调 onServerStopListen。
     */
    public boolean beginListenFromPort(final int port) {
        if (isListening()) {
            return true;
        }
        this.port = port;
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket();
            try {
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                serverSocket.close();
                throw e;
            }
        } catch (IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (SocketServerDelegate delegate : delegatesCopy()) {
                        delegate.onServerStopListen(SocketServer.this, port);
                    }
                }
            });
            return false;
        }
        runningServerSocket = serverSocket;
        post(new Runnable() {
            @Override
            public void run() {
                for (SocketServerDelegate delegate : delegatesCopy()) {
                    delegate.onServerBeginListen(SocketServer.this, port);
                }
            }
        });
        Thread acceptThread = new Thread("SocketServer-" + port) {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        final SocketServerClient client = new SocketServerClient(socket, SocketServer.this);
                        synchronized (runningClients) {
                            runningClients.add(client);
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (SocketServerDelegate delegate : delegatesCopy()) {
                                    delegate.onClientConnected(SocketServer.this, client);
                                }
                                // 先让上层注册客户端回调，再开始读包
                                client.start();
                            }
                        });
                    } catch (IOException e) {
                        try {
                            serverSocket.close();
                        } catch (IOException ignored) {
                        }
                        break;
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketServerDelegate delegate : delegatesCopy()) {
                            delegate.onServerStopListen(SocketServer.this, port);
                        }
                    }
                });
            }
        };
        acceptThread.setDaemon(true);
        acceptThread.start();
        return true;
    }

    /**
     * 停止监听并断开所有客户端
     */
    public void stopListen() {
        ServerSocket serverSocket = runningServerSocket;
        runningServerSocket = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
        for (SocketServerClient client : getRunningClients()) {
            client.disconnect();
        }
    }

    public List<SocketServerClient> getRunningClients() {
        synchronized (runningClients) {
            return new ArrayList<>(runningClients);
        }
    }

    void onClientDisconnected(SocketServerClient client) {
        boolean removed;
        synchronized (runningClients) {
            removed = runningClients.remove(client);
        }
        if (removed) {
            for (SocketServerDelegate delegate : delegatesCopy()) {
                delegate.onClientDisconnected(this, client);
            }
        }
    }

    private List<SocketServerDelegate> delegatesCopy() {
        synchronized (socketServerDelegates) {
            return new ArrayList<>(socketServerDelegates);
        }
    }

    private void post(Runnable runnable) {
        uiHandler.post(runnable);
    }
}
