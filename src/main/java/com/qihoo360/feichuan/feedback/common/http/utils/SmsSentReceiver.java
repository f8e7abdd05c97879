/*
 * Receives the sent-status broadcast for one send and reports OK or FAILED through the abstract
 * onResult callback. Its action is a fixed prefix plus the task id, so it matches only the intent
 * built by its own getIntent.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

abstract class SmsSentReceiver extends BroadcastReceiver {
	private static final String ACTION_PREFIX = "com.dalrira.android.SMS_SENT.";

	final SMSHelper helper;
	private final String action;
	/**
	 * Lets unregister be called more than once, as BlockSendTask may do, without unregistering
	 * twice.
	 */
	private boolean registered = false;

	public SmsSentReceiver(SMSHelper helper, String taskId) {
		this.helper = helper;

		this.action = ACTION_PREFIX + taskId;
	}

	public boolean register(Context context) {
		if (context != null) {
			context.registerReceiver(this, new IntentFilter(this.action));
			registered = true;
			return true;
		} else {
			return false;
		}
	}

	public void unregister(Context context) {
		if (context != null && registered) {
			registered = false;
			context.unregisterReceiver(this);
		}
	}

	public Intent getIntent() {
		return new Intent(action);
	}

	protected abstract void onResult(int result);

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = null;
		if (intent != null) {
			intentAction = intent.getAction();
		} else {
			intentAction = "";
		}
		if (intentAction != null) {
			// The result code comes from the sender of the broadcast; RESULT_OK maps to OK and
			// every other code to FAILED.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				onResult(SMSHelper.OK);
				break;
			default:
				onResult(SMSHelper.FAILED);
				break;
			}
		} else {
			HttpLOG.w("SMSHelper", "[" + intentAction + "] unknown action ...");
		}
	}
}
