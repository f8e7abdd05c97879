/*
 * Answers static queries about the application's active network through ConnectivityManager.
 * isConnected counts a connecting network as connected, and the two type methods map the network
 * to the same numeric codes.
 */
package com.qihoo360.transfer.download.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;

import java.util.Locale;

public final class NetworkHelper {
	public NetworkHelper() {
	}

	public NetworkHelper(byte b) {
	}

	public static final boolean isConnected(){
		NetworkInfo networkInfo = ((ConnectivityManager)TransferApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Returns false when there is no active network.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * wap上网的判断方法
	 */
	public static final int getNetworkType(){
		// Codes: 0 none or unrecognised, 1 wifi, 2 mobile, 3 mobile whose extra info is "cmnet" in
		// any letter case.
		int netType = 0;
		NetworkInfo networkInfo = ((ConnectivityManager)TransferApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				// A mobile network with null or empty extra info stays 0, not 2; any other
				// non-empty value gives 2.
				if (!TextUtils.isEmpty(extraInfo)) {
					// Locale.ENGLISH keeps the lowercase mapping independent of the device locale,
					// so "CMNET" always matches.
					netType = "cmnet".equals(extraInfo.toLowerCase(Locale.ENGLISH)) ? 3 : 2;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			}
		}
		return netType;
	}

	public static final int getNetworkTypeDetail(){
		// Same mapping and codes as getNetworkType.
		int netType = 0;
		NetworkInfo networkInfo = ((ConnectivityManager)TransferApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (!TextUtils.isEmpty(extraInfo)) {
					netType = "cmnet".equals(extraInfo.toLowerCase(Locale.ENGLISH)) ? 3 : 2;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			}
		}
		return netType;
	}
}
