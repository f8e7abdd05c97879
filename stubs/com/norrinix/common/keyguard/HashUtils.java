// Stand-in for the Reaper ad SDK's hash helper (an ad SDK internal): MD5 hex of device ids for ad URLs.
package com.norrinix.common.keyguard;

import java.security.MessageDigest;

public class HashUtils {
    public static String hash(String text) {
        return digest("MD5", text);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String sha1(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
