package com.talrobex.recycle.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Base64 text, MD5 hex digests and the DES-encrypted, Base64-wrapped request bodies sent to the
 * recycle server. The DES key is read from the system property "talrobex.des.key" (8 bytes used).
 */
public final class Base64 {
    private static final String DEFAULT_KEY = "talrobex";

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }

    /**
     * Lower-case hex MD5 of the bytes; null when MD5 is unavailable.
     */
    public static String MD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * DES (ECB, PKCS5 padding) of the data, returned as the Base64 text bytes; null on failure.
     */
    public static byte[] encodeByDES(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(System.getProperty("talrobex.des.key", DEFAULT_KEY).getBytes("UTF-8"))));
            return encode(cipher.doFinal(data)).getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encodeByDES(String data) {
        return encodeByDES(data.getBytes());
    }
}
