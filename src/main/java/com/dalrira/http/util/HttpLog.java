/*
 * Logs every message under the single tag HTTP, with the caller's tag prefixed in brackets, as in
 * [SystemUtils] message.
 */
package com.dalrira.http.util;

import android.util.Log;

public final class HttpLog {
	private static String tag = "HTTP";
	
	public static void warn(String tag, String m) {
		Log.w(HttpLog.tag, "[" + tag + "] " + m);
	}
	
	public static void error(String tag, String m, Throwable e) {
		Log.e(HttpLog.tag, "[" + tag + "] " + m, e);
	}
	
	public static void logError(String tag, String m) {
		Log.e(HttpLog.tag, "[" + tag + "] " + m);
	}
}
