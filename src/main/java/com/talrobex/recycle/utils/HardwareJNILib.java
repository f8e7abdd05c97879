/*
 * Returns one device identifier by trying, in order, the telephony device ID, the Wi-Fi MAC
 * address, the SIM serial number and the line-1 number; the first non-empty value wins, and
 * "Unknown" is returned when all are empty.
 */
package com.talrobex.recycle.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class HardwareJNILib {

	public static String getPhoneID(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
	            if (info == null) {
					// The literal "Empty" is non-empty, so it stops all later fallbacks; a null
					// WifiManager instead leaves the value empty and falls through.
					imei = "Empty";
	            } else {
	            	imei = info.getMacAddress();
	            }
			}
		}
		if (TextUtils.isEmpty(imei)) {
			imei = tm.getSimSerialNumber();
		}
		if (TextUtils.isEmpty(imei)) {
			imei = tm.getLine1Number();
		}
		if (TextUtils.isEmpty(imei)) {
			imei = "Unknown";
		}
		return imei;
	}

}
