/*
 * Writes debug messages to Android's log under tag netdisk while the static switch is on.
 */
package com.zalrelor.android.netdisk.util;

import android.util.Log;

public final class DebugLog {
	private static boolean log_enabled = true;
	public static void log(String msg){
		if(log_enabled){
			Log.d("netdisk", msg);
		}
	}
}
