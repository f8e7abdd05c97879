/*
 * A Runnable that passes one JSON event and its context to AppConfig.handleEvent; unlike
 * EventBatchTask, it takes no lock and keeps the context as given.
 */
package com.zenlalio.appdata;

import android.content.Context;

import org.json.JSONObject;

final class EventTask implements Runnable {
	
	final AppConfig controller;
	private final Context context;
	private final JSONObject params;
	
    EventTask(AppConfig controller, Context context, JSONObject params) {
    	this.controller = controller;
		this.context = context;
		this.params = params;
	}

	@Override
	public void run() {
		controller.handleEvent(context, params);
	}
}
