/*
 * Encrypts text to bytes and decrypts bytes back to text with AES in CBC mode and PKCS7 padding.
 * Both methods hash the key string into an AES key and share one fixed IV, so decrypt reverses
 * only what encrypt produced with the same key string.
 */
package com.os360.dotstub.qhdeviceid;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesCrypt {

    /**
     * CBC needs an IV of one 16-byte AES block.
     */
    private static final byte[] iv = new byte[16];

    public static String decrypt(String key, byte[] encrypted) throws GeneralSecurityException {
        try {
            SecretKeySpec skeySpec = deriveKey(key);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            // A wrong key or damaged input usually fails the padding check here and throws.
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DeviceIdUtils.log("AESCrypt", "UnsupportedEncodingException ", e);
            throw new GeneralSecurityException(e);
        }
    }

    private static SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        // SHA-256 yields 32 bytes, so the key is always AES-256, whatever the password length.
        byte[] keyBytes = digest.digest();

        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        return skeySpec;
    }


    public static byte[] encrypt(String key, String cleartext) throws GeneralSecurityException {
        try {
            SecretKeySpec skeySpec = deriveKey(key);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            // The output is the UTF-8 length rounded up to a multiple of 16, so 16 input bytes
            // give 32.
            byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
            return encrypted;
        } catch (UnsupportedEncodingException e) {
            DeviceIdUtils.log("AESCrypt", "UnsupportedEncodingException ", e);
            throw new GeneralSecurityException(e);
        }
    }
}
