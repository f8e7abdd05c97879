/*
 * Turns status codes posted from the submit thread into toasts on the handler's thread. Code 0
 * shows the success toast and closes the feedback screen, 1 shows the failure toast, 2 shows the
 * email address toast, and any other code is ignored.
 */
package com.qihoo360.transfer.feedback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qihoo360.transfer.R;

final class FeedbackHandler extends Handler {

	final FeedBackActivity activity;

	FeedbackHandler(final FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 0:
				Toast.makeText(activity, R.string.feedback_sucess_toast, Toast.LENGTH_SHORT)
						.show();
				activity.finish();
				break;
			case 1:
				Toast.makeText(activity, R.string.feedback_failed_toast, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(activity, R.string.feedback_email_address_toast, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
		}
	}
}
