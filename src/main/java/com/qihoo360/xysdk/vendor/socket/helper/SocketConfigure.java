/*
 * Holds the charset name, address and packet helper for a socket client. The setters return the
 * same object, so configuration calls can be chained.
 */
package com.qihoo360.xysdk.vendor.socket.helper;

/**
 * 描述：配置文件
 */
public class SocketConfigure {

    /**
     * Every setter returns this field so calls can chain; it is the same object as this.
     */
    final SocketConfigure self = this;
    private String charsetName;
    private SocketClientAddress address;
    private SocketPacketHelper socketPacketHelper;

    /**
     * 获取编码
     * @return
     */
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * 设置编码
     * @param charsetName
     * @return
     */
    public SocketConfigure setCharsetName(String charsetName) {
        this.charsetName = charsetName;

        return self;
    }

    /**
     * 设置地址
     * @param address
     * @return
     */
    public SocketConfigure setAddress(SocketClientAddress address) {
        // Stores address.copy() rather than the caller's object, and a null address throws
        // NullPointerException.
        this.address = address.copy();

        return self;
    }

    /**
     * 获取地址
     * @return
     */
    public SocketClientAddress getAddress() {
        return address;
    }

    /**
     * 设置助手器
     * @param socketPacketHelper
     * @return
     */
    public SocketConfigure setSocketPacketHelper(SocketPacketHelper socketPacketHelper) {
        // Works like setAddress: it keeps socketPacketHelper.copy(), and a null argument throws.
        this.socketPacketHelper = socketPacketHelper.copy();

        return self;
    }

    /**
     * 获取助手器
     * @return
     */
    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }
}
