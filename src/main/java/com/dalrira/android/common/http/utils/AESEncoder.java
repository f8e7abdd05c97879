/*
 * Encrypts and decrypts byte arrays with AES in CFB mode without padding, keyed from a password
 * string. Both methods derive the key the same way, as the MD5 digest of the password's UTF-8
 * bytes, and both use the same fixed IV. Because of that, bytes from encrypt come back unchanged
 * from decrypt only with the identical password. A static block requests a cipher and a digest
 * once at class load and logs any failure through HttpLOG instead of throwing, so class loading
 * does not fail on it. Each call still creates its own instances.
 */
package com.dalrira.android.common.http.utils;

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

import lombok.SneakyThrows;

public class AESEncoder {
	private static final String TAG = "AESEncoder";
	/**
	 * CFB works as a stream mode, so with NoPadding the output is as long as the input and content
	 * of any length is accepted.
	 */
	private static final String MODE="AES/CFB/NoPadding";
	/**
	 * Fixed 16-byte IV, matching the AES block size; encrypt and decrypt both use it, which a
	 * round trip requires.
	 */
	private static final byte[] IV = {0x30,0x31,0x30,0x32,0x30,0x33,0x30,0x34,0x30,0x35,0x30,0x36,0x30,0x37,0x30,0x38};
	static {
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
	
	@SuppressLint("TrulyRandom")
	@SneakyThrows
	public static byte[] encrypt(byte[] content,String password){
		try {
			// 创建密码器   
			MessageDigest md = MessageDigest.getInstance("MD5");
			// MD5 gives 16 bytes, so the key is AES-128; a null password throws
			// NullPointerException here, which none of the catch blocks handle.
			byte[] icv = md.digest(password.getBytes("UTF-8"));
			IvParameterSpec zeroIv = new IvParameterSpec(IV);
			SecretKeySpec keyspec = new SecretKeySpec(icv, "AES");
			Cipher cipher = Cipher.getInstance(MODE);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, zeroIv);
			
			// 加密   
			return cipher.doFinal(content);
		} catch (NoSuchAlgorithmException e) {
			// Each checked failure is rethrown as a plain Exception whose message names the
			// operation and the original exception type, keeping that exception as the cause.
			throw new Exception("[" + password + "] encrypt failed(NoSuchAlgorithmException)", e);
		} catch (NoSuchPaddingException e) {
			throw new Exception("[" + password + "] encrypt failed(NoSuchPaddingException)", e);
		} catch (InvalidKeyException e) {
			throw new Exception("[" + password + "] encrypt failed(InvalidKeyException)", e);
		} catch (IllegalBlockSizeException e) {
			throw new Exception("[" + password + "] encrypt failed(IllegalBlockSizeException)", e);
		} catch (BadPaddingException e) {
			throw new Exception("[" + password + "] encrypt failed(BadPaddingException)", e);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("[" + password + "] encrypt failed(UnsupportedEncodingException)", e);
		} catch (NumberFormatException e) {
			throw new Exception("[" + password + "] encrypt failed(NumberFormatException)", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new Exception("[" + password + "] encrypt failed(InvalidAlgorithmParameterException)", e);
		}
	}
	
	/** 
     * 解密 
     * @param content 待解密内容 
     * @param password 解密密钥
     * @return 解密结果
     */  
    @SneakyThrows
    public static byte[] decrypt(byte[] content, String password){
		// Same key derivation and IV as encrypt, with the cipher in DECRYPT_MODE; without padding
		// there is no padding check, so a wrong password yields different bytes of the same length
		// rather than an error.
		try {
			// 创建密码器   
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] desc = md.digest(password.getBytes("UTF-8"));
			IvParameterSpec zeroIv = new IvParameterSpec(IV);
			SecretKeySpec keyspec = new SecretKeySpec(desc, "AES");
			Cipher cipher = Cipher.getInstance(MODE);
			cipher.init(Cipher.DECRYPT_MODE, keyspec, zeroIv);
			
			// 解密   
	        return cipher.doFinal(content);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("[" + password + "] decrypt failed(NoSuchAlgorithmException)", e);
		} catch (NoSuchPaddingException e) {
			throw new Exception("[" + password + "] decrypt failed(NoSuchPaddingException)", e);
		} catch (InvalidKeyException e) {
			throw new Exception("[" + password + "] decrypt failed(InvalidKeyException)", e);
		} catch (IllegalBlockSizeException e) {
			throw new Exception("[" + password + "] decrypt failed(IllegalBlockSizeException)", e);
		} catch (BadPaddingException e) {
			throw new Exception("[" + password + "] decrypt failed(BadPaddingException)", e);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("[" + password + "] decrypt failed(UnsupportedEncodingException)", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new Exception("[" + password + "] decrypt failed(InvalidAlgorithmParameterException)", e);
		}
    }
}
