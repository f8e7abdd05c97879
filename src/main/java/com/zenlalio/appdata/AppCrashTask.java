/*
 * A Runnable that pauses the AppConfig session when AppConfig reports that no session is running.
 * Any exception is caught and logged, so nothing escapes to the thread that runs it.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.util.Logger;

final class AppCrashTask implements Runnable {
	
	final AppConfig controller;
	private final Context context;
	
    AppCrashTask(AppConfig controller, Context context) {
    	this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			if (!AppConfig.isSessionRunning(context)) {
				controller.pauseSession(context);
			}
		} catch (Exception e) {
			Logger.logError("AppDataAgent",
					"Exception occurred in onAppCrash.", e);
		}
	}

}
