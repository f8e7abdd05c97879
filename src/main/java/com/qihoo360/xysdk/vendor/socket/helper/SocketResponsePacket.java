package com.qihoo360.xysdk.vendor.socket.helper;

import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

/**
 * 描述：收到的一个数据包（去掉包头、长度和包尾后的内容）
 */
public class SocketResponsePacket {
    private final byte[] data;
    private String message;

    public SocketResponsePacket(byte[] data, String charsetName) {
        this.data = data;
        if (data != null && charsetName != null) {
            this.message = CharsetUtil.dataToString(data, charsetName);
        }
    }

    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
