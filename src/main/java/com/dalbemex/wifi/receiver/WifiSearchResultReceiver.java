/*
 * Forwards every received broadcast to the handler as empty message 771, without reading the
 * intent or the context.
 */
package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalbemex.nearfield.util.SDKLog;

/**
 * Wifi 扫描可用的热点后的广播器监听.
 * 
 */
public class WifiSearchResultReceiver extends BroadcastReceiver {

	private Handler handler;

	public WifiSearchResultReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SDKLog.log("Received broadcast...");
		this.handler.sendEmptyMessage(771);
	}
}
