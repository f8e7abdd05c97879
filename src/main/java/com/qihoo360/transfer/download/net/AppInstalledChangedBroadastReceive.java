/*
 * Forwards package added, removed and replaced broadcasts to one static listener, passing the
 * package name taken from the intent's data string. The listener is shared by every instance of
 * this receiver, so the last setListener call wins, and with no listener set the broadcasts are
 * dropped.
 */
package com.qihoo360.transfer.download.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AppInstalledChangedBroadastReceive extends BroadcastReceiver {
	private static PackageChangeListener listener = null;
	/**
	 * Strips the 8-character "package:" prefix, e.g. "package:com.example.app" gives
	 * "com.example.app"; empty data or any other prefix gives null, which is passed to the
	 * listener as is.
	 */
	private static String extractPackageName(String dataString) {
		return (!TextUtils.isEmpty(dataString) && dataString
				.startsWith("package:")) ? dataString.substring(8,
				dataString.length()).trim() : null;
	}

	public static void setListener(PackageChangeListener mListener) {
		listener = mListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than the three package actions is ignored.
		if (intent != null && intent.getAction() != null
				&& intent.getAction().length() > 0) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (listener != null) {
					if (intent != null) {
						listener.onPackageAdded(extractPackageName(intent
								.getDataString()));
					}

				}
			} 
			else if (intent.getAction()
					.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (listener != null) {
					if (intent != null) {
						listener.onPackageRemoved(extractPackageName(intent
								.getDataString()));
					}
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
				if (listener != null) {
					if (intent != null) {
						listener.onPackageReplaced(extractPackageName(intent
								.getDataString()));
					}
				}
			}
		}
	}
}
