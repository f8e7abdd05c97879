package com.qihoo360.feichuan.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：md5 输出大写十六进制，md5LowerCase 输出小写十六进制；null 按空串计算
 */
public class Md5Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String md5(String src) {
        byte[] data = (src == null ? "" : src).getBytes(Charset.forName("UTF-8"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String md5LowerCase(String src) {
        return md5(src).toLowerCase();
    }
}
