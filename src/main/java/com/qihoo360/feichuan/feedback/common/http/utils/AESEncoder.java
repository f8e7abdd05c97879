/*
 * Encrypts and decrypts byte arrays with AES in CFB mode without padding. The 128-bit key is made
 * by hashing a string with MD5, and both directions share one fixed initialization vector. A
 * static initializer looks up the cipher and digest once when the class loads and only logs any
 * failure, so a missing algorithm shows up in the log early. Each encrypt or decrypt call still
 * builds its own digest, key and cipher, so no cipher state is shared between calls. Data from one
 * method is recovered by the other only with the same key string.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption and decryption with an MD5-derived key
 */
public class AESEncoder {
    private static final String TAG = "AESEncoder";
    /**
     * CFB makes AES a stream mode, so with NoPadding the output always has the same length as the
     * input, and any length, including zero, is accepted.
     */
    private static final String MODE = "AES/CFB/NoPadding";
    /**
     * Used unchanged for every call in both directions; decryption reproduces the plaintext only
     * because it starts from the same 16 bytes that encryption did.
     */
    private static final byte[] IV = {0x30, 0x31, 0x30, 0x32, 0x30, 0x33, 0x30, 0x34, 0x30, 0x35, 0x30, 0x36, 0x30, 0x37,
            0x30, 0x38};

    static {
        // These lookups only surface provider problems at class load. Their results are discarded
        // and every failure is logged rather than thrown, so loading the class never fails here.
        try {
            Cipher.getInstance(MODE);
        } catch (NoSuchAlgorithmException e) {
            HttpLOG.e(TAG, "preload " + MODE + " failed(NoSuchAlgorithmException)", e);
        } catch (NoSuchPaddingException e) {
            HttpLOG.e(TAG, "preload " + MODE + " failed(NoSuchPaddingException)", e);
        } catch (Throwable e) {
            HttpLOG.e(TAG, "preload " + MODE + " failed(Throwable)", e);
        }
        try {
            MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            HttpLOG.e(TAG, "preload MD5 failed(NoSuchAlgorithmException)", e);
        } catch (Throwable e) {
            HttpLOG.e(TAG, "preload MD5 failed(Throwable)", e);
        }
    }

    /**
     * Hashes the UTF-8 bytes of key to 16 bytes, which selects AES-128, then encrypts data in one
     * doFinal call. Each listed checked failure is rethrown as a plain Exception whose message
     * names the key and the failing exception class. Unchecked ones, such as a
     * NullPointerException for a null key, pass through unwrapped.
     */
    @SuppressLint({"TrulyRandom"})
    public static byte[] encrypt(byte[] data, String key) throws Exception {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            IvParameterSpec ivSpec = new IvParameterSpec(IV);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(MODE);
            // Mode 1 is Cipher.ENCRYPT_MODE; decrypt passes 2, which is Cipher.DECRYPT_MODE.
            cipher.init(1, keySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("[" + key + "] encrypt failed(NoSuchAlgorithmException)", e);
        } catch (NoSuchPaddingException e) {
            throw new Exception("[" + key + "] encrypt failed(NoSuchPaddingException)", e);
        } catch (InvalidKeyException e) {
            throw new Exception("[" + key + "] encrypt failed(InvalidKeyException)", e);
        } catch (IllegalBlockSizeException e) {
            throw new Exception("[" + key + "] encrypt failed(IllegalBlockSizeException)",
                    e);
        } catch (BadPaddingException e) {
            throw new Exception("[" + key + "] encrypt failed(BadPaddingException)", e);
        } catch (UnsupportedEncodingException e) {
            throw new Exception("[" + key + "] encrypt failed(UnsupportedEncodingException)",
                    e);
        } catch (NumberFormatException e) {
            throw new Exception("[" + key + "] encrypt failed(NumberFormatException)", e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new Exception("[" + key + "] encrypt failed(InvalidAlgorithmParameterException)",
                    e);
        }
    }

    /**
     * Mirrors encrypt, with the same key derivation and IV, in decrypt mode. With no padding to
     * check, a wrong key string raises no BadPaddingException; it returns bytes of the input's
     * length that are not the original plaintext.
     */
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            IvParameterSpec ivSpec = new IvParameterSpec(IV);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(2, keySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("[" + key + "] decrypt failed(NoSuchAlgorithmException)", e);
        } catch (NoSuchPaddingException e) {
            throw new Exception("[" + key + "] decrypt failed(NoSuchPaddingException)", e);
        } catch (InvalidKeyException e) {
            throw new Exception("[" + key + "] decrypt failed(InvalidKeyException)", e);
        } catch (IllegalBlockSizeException e) {
            throw new Exception("[" + key + "] decrypt failed(IllegalBlockSizeException)",
                    e);
        } catch (BadPaddingException e) {
            throw new Exception("[" + key + "] decrypt failed(BadPaddingException)", e);
        } catch (UnsupportedEncodingException e) {
            throw new Exception("[" + key + "] decrypt failed(UnsupportedEncodingException)",
                    e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new Exception("[" + key + "] decrypt failed(InvalidAlgorithmParameterException)",
                    e);
        }
    }
}
