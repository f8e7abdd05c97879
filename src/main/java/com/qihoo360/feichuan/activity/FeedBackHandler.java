/*
 * Turns feedback result codes into toasts on the looper the handler was built with.
 */
package com.qihoo360.feichuan.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.qihoo360.feichuan.R;

class FeedBackHandler extends Handler {
    final FeedBackActivity activity;

    FeedBackHandler(final FeedBackActivity activity, final Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 0 shows the completion toast and finishes the activity. Codes 1 and 2 only show
        // failure toasts and keep the screen open for another try, and any other code is ignored.
        switch (msg.what) {
        case 0:
            Toast.makeText(activity, R.string.complete_feedback, Toast.LENGTH_SHORT).show();
            activity.finish();
            break;
        case 1:
            Toast.makeText(activity, R.string.failed_feedback, Toast.LENGTH_SHORT).show();
            break;
        case 2:
            Toast.makeText(activity, R.string.failed_upload, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
