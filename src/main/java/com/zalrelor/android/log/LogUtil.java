/*
 * Static logging facade that forwards each tag-and-message call to one shared Logger instance,
 * with debug calls routed through the info method.
 */
package com.zalrelor.android.log;

public final class LogUtil {

	private static Logger logger = new Logger();

	public static void info(String TAG, String msg) {
		logger.info(TAG, msg);
	}

	public static void error(String TAG, String msg, Throwable ex) {
		logger.error(TAG, msg, ex);
	}

	public static void debug(String TAG, String msg) {
		LogUtil.info(TAG, msg);
	}

	public static void warn(String TAG, String msg) {
		logger.warn(TAG, msg);
		
	}

}
