package com.dalbemex.common.crypto;

import java.security.MessageDigest;

/**
 * 由应用key生成热点SSID前缀：key的MD5前6位（十六进制）
 */
public final class AppKeyEncoder {

    public static String encode(String appKey) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(appKey).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
