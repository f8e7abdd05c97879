/*
 * On each broadcast, builds a WifiApManager for the context and posts empty message 256 to the
 * handler when the hotspot is not up. At or above WifiDirectCodec.MIN_SDK_VERSION it reads the
 * state enum; below that it uses the isApEnabled boolean instead.
 */
package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.dalbemex.wifi.WifiApManager;
import com.dalbemex.wifi.hotspot.WifiApState;
import com.qihoo360.transfer.wifi.direct.WifiDirectCodec;

/**
 * WIFI热点状态改变广播器监听器.
 * 
 */
public class WifiApStatusChangeReceiver extends BroadcastReceiver {

	private Handler handler;

	public WifiApStatusChangeReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiApManager wifiApHelper = new WifiApManager(context);

		if (Build.VERSION.SDK_INT >= WifiDirectCodec.MIN_SDK_VERSION) {
			// ENABLING counts as up here, so a hotspot that is still starting does not trigger
			// message 256.
			if (wifiApHelper.getApState() != WifiApState.ENABLED
					&& wifiApHelper.getApState() != WifiApState.ENABLING) {
				this.handler.sendEmptyMessage(256);
			}
		} else {
			if (!wifiApHelper.isApEnabled()) {
				this.handler.sendEmptyMessage(256);
			}
		}
	}
}
