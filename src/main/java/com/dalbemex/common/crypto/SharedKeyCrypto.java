package com.dalbemex.common.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 共享密钥加密：以 salt + key 的MD5为AES密钥加密数据，encode输出Base64
 */
public final class SharedKeyCrypto {

    public static byte[] encrypt(String salt, String key, String data) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest((salt + key).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
