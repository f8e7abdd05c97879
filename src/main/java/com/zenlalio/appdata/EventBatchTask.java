/*
 * A Runnable that passes a batch of JSON events and a key to AppConfig.handleEventBatch while
 * holding controller.batchLock, so concurrent batch tasks run one at a time.
 */
package com.zenlalio.appdata;

import android.content.Context;

import org.json.JSONObject;

final class EventBatchTask implements Runnable {
	
	final AppConfig controller;
	private Context context;
	private JSONObject[] params;
	private String key;
	
    EventBatchTask(AppConfig controller, Context context, JSONObject[] params, String key) {
    	this.controller = controller;
		// Keeps the application context rather than the caller's context.
		this.context = context.getApplicationContext();
		this.params = params;
		this.key = key;
	}

	@Override
	public void run() {
		synchronized (controller.batchLock) {
			controller.handleEventBatch(context, params, key);
		}
	}
}
