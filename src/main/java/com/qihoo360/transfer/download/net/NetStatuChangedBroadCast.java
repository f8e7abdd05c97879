/*
 * Classifies the active network on each broadcast and passes a code to the static listener;
 * setListener replaces it for every instance. The ConnectivityManager comes from the application
 * object, not the received context.
 */
package com.qihoo360.transfer.download.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo360.transfer.TransferApplication;

public class NetStatuChangedBroadCast extends BroadcastReceiver {

	private static StatusListener listener = null;

	public static void setListener(StatusListener mListener) {
		listener = mListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(listener !=null){
			// 0: no network, 1: wifi, 2: mobile
			int status = 0;
			ConnectivityManager connectivityManager = (ConnectivityManager) TransferApplication
					.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			// No active network leaves 0, and an active network of any type other than mobile or
			// wifi also reports 0.
			if (activeNetworkInfo != null) {
				int netType = activeNetworkInfo.getType();
				if (netType == ConnectivityManager.TYPE_MOBILE) {
					status = 2;
				} else if (netType == ConnectivityManager.TYPE_WIFI) {
					status = 1;
				}
			}
			listener.onStatusChanged(status);
		}
	}

}
