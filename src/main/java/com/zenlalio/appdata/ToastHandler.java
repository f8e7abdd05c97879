/*
 * A Handler that shows a short toast using the Context in msg.obj. Code 1 shows
 * controller.toastMessage as it stands when the message is delivered, code 2 shows a fixed
 * updating text, and other codes are ignored.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
	
	final AppConfig controller;
	
	ToastHandler(AppConfig controller) {
		this.controller = controller;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
				Toast.makeText((Context)msg.obj, controller.toastMessage, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText((Context)msg.obj, "正在更新中...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
