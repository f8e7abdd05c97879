/*
 * A Runnable that calls AppConfig.stopSession unconditionally, with none of the isSessionRunning
 * checks the start and pause tasks make.
 */
package com.zenlalio.appdata;

import android.content.Context;

final class StopSessionTask implements Runnable {
	
	final AppConfig controller;
	private final Context context;
	
    StopSessionTask(AppConfig controller, Context context) {
    	this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		controller.stopSession(context);
	}

}
