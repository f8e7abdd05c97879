/*
 * Routes log calls to android.util.Log under one shared tag, putting the caller's tag in brackets
 * before each message; setTag changes that shared tag for every later call.
 */
package com.dalrira.android.common.http.utils;

import android.util.Log;

public class HttpLOG {
	/**
	 * Same values as the Log priority constants DEBUG, INFO, WARN and ERROR.
	 */
	public static final int D = 3;
	public static final int I = 4;
	public static final int W = 5;
	public static final int E = 6;
	private static String stag = "HTTP";
	
	public static void setLevel(int level) {
	}
	
	public static void setTag(String tag) {
		Log.i("HTTP", "log tag [" + stag +  "] be replaced to [" + tag + "]");
		stag = tag;
	}
	
	public static void d(String tag, String msg) {
		Log.d(stag, "[" + tag + "] " + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(stag, "[" + tag + "] " + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(stag, "[" + tag + "] " + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(stag, "[" + tag + "] " + msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(stag, "[" + tag + "] " + msg, e);
	}
}
