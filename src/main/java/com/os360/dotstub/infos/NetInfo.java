package com.os360.dotstub.infos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type: 0 none, 1 Wi-Fi, 2/3/4 mobile 2G/3G/4G.
 */
public class NetInfo extends BaseInfo {
	private final Context context;
	private int netType;

	public NetInfo(Context context) {
		this.context = context;
	}

	@Override
	public void buildInfos() {
		netType = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = 1;
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							netType = 2;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							netType = 4;
							break;
						default:
							netType = 3;
					}
				}
			}
		} catch (Throwable e) {
			com.qihoo360.qikulog.Log.e("NetInfo", "[buildInfos]" + e);
		}
		data.put("netType", netType);
	}

	public int getNetType() {
		buildInfos();
		return netType;
	}
}
