/*
 * Gates each log call on a static level compared with the constants 16 to 21. Passing calls go to
 * an external Log class's e, i or d method with a fixed tag. error, info, debug, log and a simply
 * forward to the three level methods.
 */
package com.dalbemex.nearfield.util;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * 打印分级别日志
 */
public final class SDKLog {
	
	/**
	 * 错误日志
	 */
	public static final int ERROR = 16;
	
	/**
	 * 警告日志
	 */
	public static final int WARNING = 17;
	
	/**
	 * 信息日志
	 */
	public static final int INFO = 18;
	
	/**
	 * 调试日志
	 */
	public static final int DEBUG = 19;
	
	/**
	 * 冗余日志
	 */
	public static final int VERBOSE = 20;

	/**
	 * 无日志
	 */
	public static final int CLOSE_LOG = 21;
	
	/**
	 * 标识
	 */
	private static String tag = "sharesdk0713";

	/**
	 * 日志级别
	 */
	private static int logLevel = DEBUG;

	/**
	 * 错误日志
	 * @param msg
	 */
	public static void logError(String msg)
	{
		// With the level at DEBUG (19), the test 19 >= 16 holds, so errors are printed.
		if (logLevel >= ERROR)
		{
			Log.e(tag, msg);
		}
	}
	
	/**
	 * 信息日志
	 * @param msg
	 */
	public static void logInfo(String msg)
	{
		if (logLevel >= INFO)
		{
			Log.i(tag, msg);
		}
	}
	
	/**
	 * 调试日志
	 * @param msg
	 */
	public static void logDebug(String msg)
	{
		// This test uses <= where the other two use >=. With logLevel 19 debug output appears,
		// while VERBOSE (20) would suppress it.
		if (logLevel <= DEBUG)
		{
			Log.d(tag, msg);
		}
	}

	public static void error(String msg)
	{
		logError(msg);
	}

	public static void info(String msg)
	{
		logInfo(msg);
	}

	public static void debug(String msg)
	{
		logDebug(msg);
	}

	public static void log(String msg)
	{
		logDebug(msg);
	}

	public static void a(String msg)
	{
		logDebug(msg);
	}

}
