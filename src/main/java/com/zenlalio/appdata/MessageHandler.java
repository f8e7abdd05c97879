/*
 * A Handler for the progress dialog: code 1 shows it using the Context carried in msg.obj, code 0
 * dismisses it, and other codes are ignored.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	
	final AppConfig controller;
	
	MessageHandler(AppConfig controller) {
		this.controller = controller;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Context context = (Context)msg.obj;
			controller.showProgressDialog(context);
			break;
		case 0:
			controller.dismissProgressDialog();
			break;
		default:
			break;
		}
	}

}
