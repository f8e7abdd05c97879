package com.qihoo360.xysdk.vendor.socket.helper;

import java.net.InetSocketAddress;

/**
 * 描述：远端地址（ip、端口、连接超时）
 */
public class SocketClientAddress {
    public static final int DefaultConnectionTimeout = 15 * 1000;

    private String remoteIP;
    private int remotePort;
    private int connectionTimeout;
    private InetSocketAddress inetSocketAddress;

    public SocketClientAddress() {
        this(null, 0);
    }

    public SocketClientAddress(String remoteIP, int remotePort) {
        this(remoteIP, remotePort, DefaultConnectionTimeout);
    }

    public SocketClientAddress(String remoteIP, int remotePort, int connectionTimeout) {
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    public SocketClientAddress copy() {
        SocketClientAddress address = new SocketClientAddress(remoteIP, remotePort, connectionTimeout);
        address.inetSocketAddress = inetSocketAddress;
        return address;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public SocketClientAddress setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
        this.inetSocketAddress = null;
        return this;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public SocketClientAddress setRemotePort(int remotePort) {
        this.remotePort = remotePort;
        this.inetSocketAddress = null;
        return this;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public SocketClientAddress setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    /**
     * 由已连接的 socket 设置（服务端接入的客户端使用）
     */
    public SocketClientAddress setInetSocketAddress(InetSocketAddress inetSocketAddress) {
        this.inetSocketAddress = inetSocketAddress;
        if (inetSocketAddress != null) {
            this.remoteIP = inetSocketAddress.getAddress() != null
                    ? inetSocketAddress.getAddress().getHostAddress() : inetSocketAddress.getHostString();
            this.remotePort = inetSocketAddress.getPort();
        }
        return this;
    }

    public InetSocketAddress getInetSocketAddress() {
        if (inetSocketAddress == null) {
            inetSocketAddress = new InetSocketAddress(remoteIP, remotePort);
        }
        return inetSocketAddress;
    }
}
