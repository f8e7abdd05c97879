package com.os360.dotstub.infos;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Location facts sent with the recommendation query: GPS state and position (empty without a
 * location permission), the Wi-Fi the phone is on, Bluetooth.
 */
public class LbsInfo {
	private static LbsInfo instance;
	private final Context context;

	public String gps_s = "0";
	public String gps_r = "";
	public String gps_t = "";
	public String lat = "";
	public String lon = "";
	public String wm = "";
	public String wf = "";
	public String wf_t = "";
	public String bt = "";
	public String bt_t = "";

	private LbsInfo(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized LbsInfo getInstance(Context context) {
		if (instance == null) {
			instance = new LbsInfo(context);
		}
		return instance;
	}

	public void buildAll() {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			if (info != null) {
				this.wm = info.getBSSID() == null ? "" : info.getBSSID();
				this.wf = info.getSSID() == null ? "" : info.getSSID();
				this.wf_t = String.valueOf(System.currentTimeMillis() / 1000);
			}
		} catch (Throwable e) {
			com.qihoo360.qikulog.Log.e("LbsInfo", "[buildAll]" + e);
		}
	}
}
