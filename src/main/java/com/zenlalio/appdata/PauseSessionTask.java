/*
 * A Runnable that calls AppConfig.pauseSession only when isSessionRunning reports false; unlike
 * AppCrashTask, it lets exceptions propagate.
 */
package com.zenlalio.appdata;

import android.content.Context;

final class PauseSessionTask implements Runnable {
	
	final AppConfig controller;
	private final Context context;
	
    PauseSessionTask(AppConfig controller, Context context) {
    	this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		if (!AppConfig.isSessionRunning(context)) {
			controller.pauseSession(context);
		}
	}

}
