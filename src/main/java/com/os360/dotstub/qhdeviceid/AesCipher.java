package com.os360.dotstub.qhdeviceid;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Convenience class for AES-256 encryption and decryption.
 */
final class AesCipher {
	private static final byte[] iv = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	/**
	 * Derives a 256-bit (32-byte) key from the provided key string using SHA-256.
	 * 
	 * @param e Key string.
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException 
	 * @return Derived 256-bit (32-byte) key.
	 */
	private static SecretKeySpec deriveKey(String e) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		byte[] btext = e.getBytes("UTF-8");
		sha256.update(btext, 0, btext.length);
		// NOTE: we are assuming that we will get a 256-bit digest
		byte[] key = sha256.digest();
		SecretKeySpec skey = new SecretKeySpec(key, "AES");
		return skey;
	}

	/**
	 * Encrypts the provided string using the AES-256 algorithm.
	 * 
	 * @param key Key to use when encrypting.
	 * @param e String to encrypt.
	 * 
	 * @throws GeneralSecurityException
	 * @return Encrypted data.
	 */
	public static byte[] encrypt(String key, String e) throws GeneralSecurityException {
		try {
			SecretKeySpec skey = deriveKey(key);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
			c.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(iv));
			byte[] etext = c.doFinal(e.getBytes("UTF-8"));
			return etext;
		} catch (UnsupportedEncodingException ex) {
			throw new GeneralSecurityException(ex);
		}
	}

	/**
	 * Decrypts the provided data using the AES-256 algorithm.
	 * 
	 * @param key Key to use when decrypting.
	 * @param etext Data to decrypt.
	 * 
	 * @throws GeneralSecurityException
	 * @return Decrypted string.
	 */
	public static String decrypt(String key, byte[] etext) throws GeneralSecurityException {
		try {
			SecretKeySpec skey = deriveKey(key);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
			c.init(Cipher.DECRYPT_MODE, skey,  new IvParameterSpec(iv));
			byte[] plaintext = c.doFinal(etext);
			String p = new String(plaintext, "UTF-8");
			return p;
		} catch (UnsupportedEncodingException ex) {
			throw new GeneralSecurityException(ex);
		}
	}
}
