/*
 * Runs on the activity's submit thread: it gathers log paths when the checkbox is checked, reads
 * the typed text, and starts a FeedbackSendThread with the shared session. It then posts what 0 at
 * once, so the success toast shows and the screen closes without waiting for the upload's result.
 */
package com.qihoo360.transfer.feedback;

import android.os.Message;

import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.List;

final class SubmitRunnable implements Runnable {
	final FeedBackActivity activity;

	SubmitRunnable(FeedBackActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void run() {
		List attachments = new ArrayList();
		final boolean isAppendLog = activity.logCheckBox.isChecked();
		if (isAppendLog) {
			attachments = FeedBackActivity.collectLogFiles();
		}
		final FeedbackSession session = FeedbackManager.getInstance()
				.getSession(TransferApplication.getInstance().getApplicationContext());
		final String inputString = activity.feedbackInput.getText().toString();
		new FeedbackSendThread(session, inputString, attachments).start();
		final Message msg = Message.obtain();
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}
}
