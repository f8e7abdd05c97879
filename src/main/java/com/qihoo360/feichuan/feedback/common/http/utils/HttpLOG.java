/*
 * Sends log messages to Android's Log under one shared tag, prefixing each with the caller's tag
 * in brackets, so tag "Req" and message "ok" log "[Req] ok".
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.util.Log;

public class HttpLOG {

	public final static int D = Log.DEBUG;
	public final static int I = Log.INFO;
	public final static int W = Log.WARN;
	public final static int E = Log.ERROR;

	/**
	 * Shared by all logging methods; setTag replaces it for later calls.
	 */
	private static String stag = "HTTP";

	public static void d(String tag, String msg) {
		Log.d(stag, "[" + tag + "] " + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(stag, "[" + tag + "] " + msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(stag, "[" + tag + "] " + msg, t);
	}

	public static void i(String tag, String msg) {
		Log.i(stag, "[" + tag + "] " + msg);
	}

	public static void setLevel(int level) {
	}

	public static void setTag(String tag) {
		// Logged under the fixed "HTTP" tag, not stag, before the swap.
		Log.i("HTTP", "log tag [" + stag + "] be replaced to [" + tag + "]");
		stag = tag;
	}

	public static void w(String tag, String msg) {
		Log.w(stag, "[" + tag + "] " + msg);
	}
}
