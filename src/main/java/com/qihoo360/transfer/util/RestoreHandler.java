/*
 * Relays restore progress to the owner's listeners on the handler's thread: MSG_START calls
 * onRestoring and MSG_END calls onRestored, each with the package name from msg.obj.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

final class RestoreHandler extends Handler {

	RestoreHandler(RestoreTaskManager manager) {
		owner = manager;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		String appPkgName = ((String) msg.obj);
		switch (msg.what) {
			case RestoreThread.MSG_START:				
				for (RestoreListener l : (List<RestoreListener>) owner.listeners) {
					// Null listeners and a null or empty package name are skipped, so no callback
					// ever receives an empty name.
					if (l != null && !TextUtils.isEmpty(appPkgName)) {
						l.onRestoring(appPkgName);
					}
				}
				break;
			case RestoreThread.MSG_END:
				for (RestoreListener l : (List<RestoreListener>) owner.listeners) {
					if (l != null && !TextUtils.isEmpty(appPkgName)) {
						l.onRestored(appPkgName);
					}
				}

				break;
		}
	}

	final RestoreTaskManager owner;

}
