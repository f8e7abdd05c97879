package com.zenlalio.appdata;

import android.content.Context;
import android.util.Log;

/**
 * Keeps an uncaught exception's stack trace as an error report.
 */
final class CrashLogThread extends Thread {
	private final Context context;
	private final Throwable ex;

	CrashLogThread(Context context, Throwable ex) {
		this.context = context;
		this.ex = ex;
	}

	@Override
	public void run() {
		AppConfig.reportError(context, Log.getStackTraceString(ex));
	}
}
