/*
 * Runs one update check off the main thread and reports to a Handler as numbered messages: 6 at
 * the start, then 7, 8 and 10 carrying the download URL, message text and version name, and
 * finally 4 with a result flag. The fromCache field picks whether UpdateChecker.requestUpdateInfo
 * or UpdateChecker.getUpdateInfo supplies the info. notifyResult clears active and busy under the
 * thread's own monitor, so other code can see that the check has ended.
 */
package com.qihoo360.transfer.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

final class UpdateCheckThread extends Thread {

	boolean stopped = false;
	Context context = null;
	boolean active = false;
	boolean busy = false;
	boolean fromCache = true;
	Handler handler = null;
	final UpdateChecker owner;

	public UpdateCheckThread(final UpdateChecker owner ,Context context, Handler handler) {
		this.owner = owner;
		this.context = context;
		active = true;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Sends the result to the handler and marks the check as finished.
	 *
	 * @param updateResultFlags
	 *            1: no update info 2: no new version 5: update info delivered
	 */
	private void notifyResult(int updateResultFlags) {
		synchronized (this) {
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = updateResultFlags;
				handler.sendMessage(msg);
			}
			synchronized (this) {
				active = false;
				busy = false;
			}
		}
	}

	@Override
	public final void run() {
		PreferenceManager.getDefaultSharedPreferences(context);

		// Begin..
		if (handler != null) {
			handler.sendEmptyMessage(6);
		}

		// A stop request seen here ends the run after message 6 without calling notifyResult, so
		// active and busy keep their current values.
		if (stopped){
			return;
		}
		
		UpdateInfo updateInfo = null;
		if (fromCache) {
			updateInfo = UpdateChecker.requestUpdateInfo(context);
		} else {
			updateInfo = UpdateChecker.getUpdateInfo(context);
		}

		// Null info gives flag 1 and info without an update gives flag 2; both return before
		// messages 7, 8 and 10 are sent.
		if (updateInfo == null) {
			notifyResult(1);
			return;
		} else if (!updateInfo.hasUpdate) {
			notifyResult(2);
			return;
		}

		String	url = updateInfo.apkUrl;
		if (handler != null){
			Message msg = handler.obtainMessage();
			msg.what    = 7;
			msg.obj		= url;
			handler.sendMessage(msg);
		}

		String	message = updateInfo.message;
		if (handler != null){
			Message msg = handler.obtainMessage();
			msg.what    = 8;
			msg.obj		= message;
			handler.sendMessage(msg);
		}

		String fromver = updateInfo.versionName;
		if (handler != null){
			Message msg = handler.obtainMessage();
			msg.what    = 10;
			msg.obj		= fromver;
			handler.sendMessage(msg);
		}

		notifyResult(5);
	}

}
