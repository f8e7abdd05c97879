/*
 * Computes lowercase hex MD5 strings for byte arrays and files through one static MessageDigest
 * created at class load. Both methods update and then digest that shared instance, and digest()
 * resets it for the next call. Files longer than four 16 KiB blocks are fingerprinted from four
 * sampled blocks rather than hashed in full.
 */
package com.dalrira.android.common.http.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import lombok.SneakyThrows;

public class MD5Encoder {
	private static final String TAG = "MD5Encoder";
	private static final int BLOCK_SIZE = 16384;
	private static final int MAX_FILE_SIZE = BLOCK_SIZE * 4;
	protected static MessageDigest digest = null;
	
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			HttpLOG.e(TAG, "get MD5 instance failed(NoSuchAlgorithmException): " + e.getMessage());
		}
		
		if(digest == null) {
			HttpLOG.e(TAG, "get MD5 instance failed");
		}}
	
	@SneakyThrows
	public static String getMD5String(File file) {
		if (digest == null) {
			throw new Exception("failed because illegal digest");
		}
		
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			long len = raf.length();
			if(len > MAX_FILE_SIZE) {
				// large files: hash four blocks taken from the start, 1/4, 3/4 and the end
				long quarterOffset = (long) Math.floor(len * 1.0 / 4); // floor
				long threeQuarterOffset = (long) Math.floor(len * 3.0 / 4); // floor
				byte[] data = new byte[MAX_FILE_SIZE];
				
				int nread = 0;
				int pos = 0;
				nread += raf.read(data, pos, BLOCK_SIZE);
				
				raf.seek(quarterOffset);
				nread += raf.read(data, pos += BLOCK_SIZE, BLOCK_SIZE);
	
				// The third block ends at the three-quarter point instead of starting there; with
				// len 100000 the blocks start at 0, 25000, 58616 and 83616, filling the 65536-byte
				// buffer in order.
				raf.seek(threeQuarterOffset - BLOCK_SIZE);
				nread += raf.read(data, pos += BLOCK_SIZE, BLOCK_SIZE);
	
				raf.seek(len - BLOCK_SIZE);
				nread += raf.read(data, pos += BLOCK_SIZE, BLOCK_SIZE);
				
				// A single read may return fewer bytes than asked, so the summed counts must reach
				// 65536 or the method throws instead of hashing a partly filled buffer.
				if(nread == MAX_FILE_SIZE) {
					digest.update(data);
				} else {
					throw new Exception("failed becaust read("+nread+"bytes not "+ MAX_FILE_SIZE + "bytes)");
				}
			} else {
				// Files up to 65536 bytes are read and hashed whole; an empty file reads zero
				// bytes and hashes no data.
				byte[] data = new byte[(int)len]; //len <= MAX_FILE_SIZE
				int nread = raf.read(data, 0, (int) len);
				if(nread == len) {
					digest.update(data, 0, (int)len);
				} else {
					throw new Exception("failed becaust read("+nread+"bytes not file size(" + MAX_FILE_SIZE + "bytes))");
				}
			}
		} finally {
			try {
				if(raf != null) raf.close();
			} catch (Exception e) {
				HttpLOG.e(TAG, "close random access file failed(Exception): " + e.getMessage());
			}
		}
		
		byte[] md5bytes = digest.digest();
		return bufferToHex(md5bytes, 0, md5bytes.length);
	}
	
	public static String getMD5String(byte[] data) {
		digest.update(data);
		byte[] md5bytes = digest.digest();
		return bufferToHex(md5bytes, 0, md5bytes.length);
	}
	
	private static String bufferToHex(byte buf[], int offset, int len) {
		String md5String = "";
		int k = offset + len;
		if(k > buf.length) k = buf.length;
		
		int byteValue;
		for (int i = offset; i < k; i++) {
			// Setting the upper bits forces toHexString to eight digits, so substring(6) keeps two
			// digits with any leading zero: byte 0x0a gives ffffff0a, then 0a.
			byteValue = (buf[i] & 0xff) | 0xffffff00;
			md5String += Integer.toHexString(byteValue).substring(6);
		}
		
		return md5String.toLowerCase(Locale.getDefault());
	}
}
