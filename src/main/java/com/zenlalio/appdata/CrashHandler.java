/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed and
 * keeps the previous handler. On a crash it notifies the optional listener, starts a
 * CrashLogThread with the throwable, then hands the crash to the previous handler.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.listener.AppDataAgentCrashHandlerListener;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private AppDataAgentCrashHandlerListener crashListener;

	public CrashHandler(Context context) {

		// If a CrashHandler is already installed, this instance stays unregistered and its context
		// and previous handler stay null.
		if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
			Logger.log("AppDataAgent", "Can't call onError more than once!");
		} else {
			this.context = context.getApplicationContext();
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

	}

	public final void setCrashListener(AppDataAgentCrashHandlerListener listener) {
		crashListener = listener;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {

		if (crashListener != null) {
			crashListener.onAppCrash(context);
		}

		(new CrashLogThread(context, ex)).start();

		// The log thread is only started, not awaited, before the previous handler runs.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
