/*
 * Stores one string under a key in the private netdisk SharedPreferences. It writes synchronously
 * with commit and returns true whatever commit reports.
 */
package com.zalrelor.android.netdisk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
	public static boolean savePreference(Context context, String key, String value){
		
		SharedPreferences.Editor editor = context.getSharedPreferences("netdisk", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
		return true;
	}
}
