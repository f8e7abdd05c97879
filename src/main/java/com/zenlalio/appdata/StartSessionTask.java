/*
 * A Runnable that first refreshes the online config through OnlineConfigUpdater when an update is
 * needed, then starts a new session only if AppConfig reports that none is running.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.util.OnlineConfigUpdater;

final class StartSessionTask implements Runnable {
	
	final AppConfig controller;
	private final Context context;
	
    StartSessionTask(AppConfig controller, Context context) {
    	this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		// The update runs on this same thread, so startSession begins only after it returns.
		if (OnlineConfigUpdater.isUpdateNeeded(context)) {
			Logger.log("AppDataAgent", "config online update...");
			OnlineConfigUpdater.update(context);
			Logger.log("AppDataAgent", "config online update...ok");
		}

		// startnewsession
		if (!AppConfig.isSessionRunning(context)) {
			Logger.log("AppDataAgent", "onStartSession...begin");
			controller.startSession(context);
		}
		
	}

}
