/*
 * Runs RecoringDataActivity's updates for the messages RecoverListener posts. what 1 updates the
 * percent and the matching item. what 2 refreshes progress, sets the finished count and opens the
 * finish screen with false. Other codes, including 3, do nothing.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class RecoverHandler extends Handler {
	final RecoringDataActivity activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates this
	 * object.
	 */
	RecoverHandler(RecoringDataActivity r) {
		super();
		activity = r;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // '\001'
			activity.updatePercent(msg);
			activity.handleItemMessage(msg);
			break;
		default:
			break;
		}
		if (msg.what != 1)
			if (msg.what == 2) {
				activity.refreshProgress();
				activity.setFinishRecordNumber();
				activity.startFinishActivity("MSG_RECORVE_END", false);
			} else {
				int i = msg.what;
			}
	}
}
