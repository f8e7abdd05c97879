/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode and PKCS7 padding, using a key derived
 * from a SHA-256 hash of a password string. Both directions share the key derivation and the fixed
 * IV, so bytes from encrypt decrypt again only with the same password.
 */
package com.qihoo.sdk.qhdeviceid;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesUtil {

	/**
	 * The same 16-byte IV is used for every call in both directions.
	 */
	private static final byte[] iv = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes();

	/**
	 * The 32-byte SHA-256 digest becomes the AES key as it is, which makes it a 256-bit key.
	 */
	private static SecretKeySpec deriveKey(String password)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] bytes = password.getBytes("UTF-8");
		digest.update(bytes, 0, bytes.length);
		byte[] key = digest.digest();

		SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
		return secretKeySpec;
	}

	public static byte[] encrypt(String password, String cleartext)
			throws GeneralSecurityException {
		try {
			SecretKeySpec skeySpec = deriveKey(password);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
					new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
			return encrypted;
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is rewrapped so that callers only have to handle
			// GeneralSecurityException.
			throw new GeneralSecurityException(e);
		}
	}

	public static String decrypt(String password, byte[] ciphertext)
			throws GeneralSecurityException {
		try {
			SecretKeySpec skeySpec = deriveKey(password);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec,
					new IvParameterSpec(iv));
			// A wrong password or altered ciphertext normally fails at the padding check here with
			// a GeneralSecurityException subtype.
			byte[] decrypted = cipher.doFinal(ciphertext);
			return new String(decrypted, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new GeneralSecurityException(e);
		}
	}
}
