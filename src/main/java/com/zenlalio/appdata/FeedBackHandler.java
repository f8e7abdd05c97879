/*
 * A Handler that passes each message's what code to FeedBackListener.onReportReturned, on the
 * thread of the Looper it is bound to.
 */
package com.zenlalio.appdata;

import android.os.Handler;
import android.os.Message;

import com.zenlalio.appdata.feedback.FeedBackListener;

final class FeedBackHandler extends Handler {
	
	final AppConfig controller;
	private final FeedBackListener listener;
	
	FeedBackHandler(AppConfig controller, FeedBackListener listener) {
		this.controller = controller;
		this.listener = listener;

	} 
	@Override 
	public void handleMessage(Message msg) {
		listener.onReportReturned(msg.what);
	}
}
