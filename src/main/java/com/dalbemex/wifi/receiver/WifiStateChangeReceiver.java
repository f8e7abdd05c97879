/*
 * On each broadcast, asks WifiManagerHelper whether Wi-Fi is enabled. It posts empty message 257
 * to the handler only when Wi-Fi is off. While Wi-Fi is on, a broadcast produces just the log
 * line.
 */
package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.WifiManagerHelper;

/**
 * WIFI 状态改变广播监听器.
 * 
 * 
 */
public class WifiStateChangeReceiver extends BroadcastReceiver {

	private Handler handler;

	public WifiStateChangeReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManagerHelper wifiHelper = new WifiManagerHelper();
		SDKLog.log("Wifi State Changed. --- ");

		if (!wifiHelper.isWifiEnabled()) { //WIFI没有打开
			this.handler.sendEmptyMessage(257);
		}
	}
}
