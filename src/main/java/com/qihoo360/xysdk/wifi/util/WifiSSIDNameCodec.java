/*
 * Packs an SSIDInfo into a short name string and splits such strings back into SSIDInfo objects,
 * in two layouts. The plain layout is the prefix, then two uuid characters, two icon characters
 * and the name; the direct layout inserts the xFF marker after the prefix. Depending on the
 * prefix, the encoders Base64-encode the name without padding and write truncated fields back into
 * the SSIDInfo they receive. decodeDirectName reverses that Base64 step. decodeWifiApName instead
 * takes the name for e2T from CreateGroupActivity.mQrInfo.m.
 */
package com.qihoo360.xysdk.wifi.util;

import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;

import java.io.UnsupportedEncodingException;

public class WifiSSIDNameCodec {
	private static final String TAG = "WifiSSIDNameCodec";

	private static WifiSSIDNameCodec instance;
	private static final String Direct_Suffix = "xFF";

	/**
	 * Lazy singleton created without locking; the class has no instance state, so any instance
	 * behaves the same.
	 */
	public static WifiSSIDNameCodec getInstance() {
		if (instance == null) {
			instance = new WifiSSIDNameCodec();
		}
		return instance;
	}

	/**
	 * 编码热点名
	 */
	public String encodeWifiApName(SSIDInfo value) {
		String result = null;
		// A null info or an empty userName returns null. prefix, uuid and icon are read without
		// checks, so they must be non-null.
		if (value == null || TextUtils.isEmpty(value.userName)) {
		}
		else{
			// 如果大于14，只取前14个
			if (value.userName.length() > 14) {
				// Truncation writes back into the caller's object: a 20-character name keeps its
				// first 14, and uuid and icon each keep their last 2 characters.
				value.userName = value.userName.substring(0, 14);
			}
			if(value.uuid.length()>2)
				value.uuid = value.uuid.substring(value.uuid.length() - 2, value.uuid.length());

			if(value.icon.length()>2)
				value.icon = value.icon.substring(value.icon.length() - 2, value.icon.length());

			String afterName = value.userName;
			// Only e2T names are Base64-encoded, and the trailing '=' padding is stripped to keep
			// the result short.
			if(value.prefix.equals("e2T")){
				
				try {
					byte[] bt = value.userName.getBytes("utf-8");
					afterName = new String(Base64.encode(bt, Base64.NO_WRAP),
							"utf-8");
					afterName = afterName.replaceAll("=", "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Example: prefix i2T, uuid 'a1b2', icon '05' and name 'Tom' give 'i2Tb205Tom'.
			result = value.prefix +value.uuid + value.icon + afterName;
			Log.e(TAG, "encodeWifiApName - " + result);	
		}
		
		return result;
	}
	
	public String encodeDirectName(SSIDInfo value){
		String result = null;
		if (value == null || TextUtils.isEmpty(value.userName)) {
		}
		else{
			// 如果大于14，只取前14个
			if (value.userName.length() > 14) {
				value.userName = value.userName.substring(0, 14);
			}
			if(value.uuid.length()>2)
				value.uuid = value.uuid.substring(value.uuid.length() - 2, value.uuid.length());

			if(value.icon.length()>2)
				value.icon = value.icon.substring(value.icon.length() - 2, value.icon.length());

			String afterName = value.userName;
			if(!value.prefix.equals("#")){
				
				try {
					byte[] bt = value.userName.getBytes("utf-8");
					afterName = new String(Base64.encode(bt, Base64.NO_WRAP),
							"utf-8");
					afterName = afterName.replaceAll("=", "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// With prefix '#', uuid 'a1b2', icon '05' and name 'Tom' this yields '#xFFb205Tom',
			// and the name stays plain because the prefix is '#'.
			result = value.prefix + Direct_Suffix + value.uuid + value.icon + afterName;
			Log.e(TAG, "encodeWifiApName - " + result);	
		}
		
		return result;
	}
	
	public SSIDInfo decodeDirectName(String value){
		SSIDInfo ssidInfo = null;
		if (value == null || value.length() < 9) {
			return ssidInfo;
		}
		try {
			// Parsing starts after the first xFF, and only the first character is taken as the
			// prefix. For '#xFFb205Tom' the tail 'b205Tom' gives uuid 'b2', icon '05' and name
			// 'Tom'.
			int index = value.indexOf(Direct_Suffix);
			if (index >= 0) {
				
				String iUserName = value.substring(index
						+ Direct_Suffix.length(), value.length());
				String prefix = value.substring(0, 1);
				String userName = iUserName.substring(0, 2);
				String icon = iUserName.substring(2, 4);
				// The locals are named against their content: userName holds the two uuid
				// characters and uuid holds the name. The assignments below put each one into the
				// matching SSIDInfo field.
				String uuid = iUserName.substring(4, iUserName.length());
	
	
				if (!TextUtils.equals("#", prefix)) {
					try {
						byte[] bt = uuid.getBytes("utf-8");
						uuid = new String(Base64.decode(bt, Base64.NO_WRAP),
								"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Created only after all slicing and decoding succeed, so any exception caught
				// below leaves the result null.
				ssidInfo = new SSIDInfo();
				ssidInfo.prefix = prefix;
				ssidInfo.userName = uuid;
				ssidInfo.uuid = userName;
				ssidInfo.icon = icon;
				
				Log.d(TAG, "decodeDirectName - " + ssidInfo.prefix + "  " + ssidInfo.uuid + "  "
						+ ssidInfo.icon + "  " + ssidInfo.userName);
			}
	
		} catch (Exception e) {
			Log.e(TAG, "[decodeDirectName][String][Exception]" + e);
		}
		return ssidInfo;
	}
	/**
	 * 解码热点名
	 * 
	 * @param value
	 * @return
	 */
	public SSIDInfo decodeWifiApName(String value) {
		if (value == null || value.length() < 9) {
			return null;
		}

		SSIDInfo ssidInfo = null;
		try {

			// Fixed layout: a three-character prefix, uuid at 3..5 and icon at 5..7. The name part
			// is read from index 7.
			String prefix = value.substring(0, 3);
			String userName = value.substring(3, 5);
			String icon = value.substring(5, 7);
			String uuid = value.substring(7, value.length());

			// The slice from index 7 is kept for i2T and replaced by CreateGroupActivity.mQrInfo.m
			// for e2T; if that read throws, the slice stays. Any other prefix returns null.
			if (prefix.equals("e2T")) {
				try {
					uuid = CreateGroupActivity.mQrInfo.m;

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (prefix.equals("i2T")) {

			} else {
				return null;
			}

			ssidInfo = new SSIDInfo();
			ssidInfo.prefix = prefix;
			ssidInfo.userName = uuid;
			ssidInfo.uuid = userName;
			ssidInfo.icon = icon;

			Log.e(TAG, "decodeWifiApName - " + ssidInfo.prefix + "  " + ssidInfo.uuid + "  "
					+ ssidInfo.icon + "  " + ssidInfo.userName);
		} catch (Exception e) {
			Log.e(TAG, "[decodeWifiApName][Exception]" + e);
		}
		return ssidInfo;
	}

	public String generateSharedKey(String uuid) {
		return "feichuan";
	}
}
