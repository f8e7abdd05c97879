/*
 * Writes log lines only while the static debug flag is on, tagging each message with the calling
 * file name, method and line number.
 */
package cn.dorrorex.appstore.open.utils;

import android.util.Log;

/**
 * 应用调试日志类
 */
public class DebugLog {
	public static boolean debug = false;
	static String fileName;
	static String methodName;
	static int lineNumber;

	/**
	 * log worth debugging
	 * 
	 * @param msg
	 */
	public static void logDebug(String msg) {
		if (debug) {
			// Captured before locking; index 1 of this trace is the method that called logDebug.
			StackTraceElement[] sts = new Throwable().getStackTrace();
			// The caller details live in static fields shared by recordCaller and formatMessage,
			// so both steps must run under one lock.
			synchronized (DebugLog.class) {
				recordCaller(sts);
				Log.d(fileName, formatMessage(msg));
			}
		}
	}

	/**
	 * print if in debug mode
	 * 
	 * @param t
	 */
	public static void printIfDebug(Throwable t) {
		if (debug)
			t.printStackTrace();
	}

	private static void recordCaller(StackTraceElement[] sts) {
		fileName = sts[1].getFileName();
		// strip the ".java" suffix
		fileName = fileName.substring(0, fileName.length() - 5);
		methodName = sts[1].getMethodName();
		lineNumber = sts[1].getLineNumber();
	}

	private static String formatMessage(String msg) {
		StringBuilder sb = new StringBuilder();
		// Produces text such as "[onCreate:42]hello".
		return sb.append("[").append(methodName).append(":").append(lineNumber)
				.append("]").append(msg).toString();
	}
}
