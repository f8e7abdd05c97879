package com.zalrelor.android.log;

import android.util.Log;

/**
 * LogUtil 的输出端
 */
final class Logger {

	void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	void error(String tag, String msg, Throwable ex) {
		Log.e(tag, String.valueOf(msg), ex);
	}
}
