package com.qihoo360.feichuan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 摘要（十六进制）。md5 为大写，md5LowerCase 为小写；两端用同一个方法算出的值才能比较。
 */
public class Md5Util {

    public static String md5(String str) {
        return md5LowerCase(str).toUpperCase(Locale.US);
    }

    public static String md5LowerCase(String str) {
        if (str == null) {
            str = "";
        }
        return toHex(digest().digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 文件内容的 MD5（小写）；文件读不出时返回 null
     */
    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = digest();
        byte[] buffer = new byte[16384];
        try (InputStream in = new FileInputStream(file)) {
            int count;
            while ((count = in.read(buffer)) > 0) {
                md.update(buffer, 0, count);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
