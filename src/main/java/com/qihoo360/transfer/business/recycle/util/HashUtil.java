/*
 * Computes the MD5 digest of a byte array as lowercase hex. It also fills a lookup table for the
 * Base64 alphabet when the class loads.
 */
package com.qihoo360.transfer.business.recycle.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用于hash计算
 */
public final class HashUtil {
    private static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Lookup table for turning ASCII character codes into Base64 alphabet
     * positions (6 bits).
     */
    private static int[] DECODE_TABLE = new int[128];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length(); i++) {
            DECODE_TABLE[ALPHABET.charAt(i)] = i;
        }
    }

    /**
     * Each byte is masked with 0xff so negative bytes print as two positive hex digits, and single
     * digits get a leading '0'. The 16 digest bytes therefore give 32 characters, with 0x0A
     * becoming "0a". Returns null if MD5 is unavailable.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] hash = digest.digest();
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                String s = Integer.toHexString(hash[i] & 0xff);
                if (s.length() == 1) {
                    hex.append('0');
                }
                hex.append(s);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

}
