package com.qihoo360.xysdk.vendor.socket.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串与字节数组的转换
 */
public class CharsetUtil {
    public static final String UTF_8 = "UTF-8";

    public static byte[] stringToData(String string, String charsetName) {
        if (string == null) {
            return null;
        }
        try {
            return string.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return string.getBytes();
        }
    }

    public static String dataToString(byte[] data, String charsetName) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
