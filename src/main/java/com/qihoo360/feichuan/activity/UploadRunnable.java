/*
 * Sends the feedback text through the analytics customer, plus the log file paths when the
 * checkbox is checked, then posts code 0 to the activity's handler.
 */
package com.qihoo360.feichuan.activity;

import android.os.Message;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.feedback.AnalyticUtil;

import java.util.ArrayList;
import java.util.List;

class UploadRunnable implements Runnable {
    final FeedBackActivity activity;

    UploadRunnable(final FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<String> log = new ArrayList<>();
        if (activity.upLoadLog.isChecked()) {
            log = activity.getFiles();
        }
        AnalyticUtil.getInstance()
                    .getCustomer(FastTransferApplication.getInstance().getApplicationContext())
                    .feedback(activity.mContentEditText.getText().toString(), log);
        // Code 0 makes the handler show the success toast and finish the activity. It is sent once
        // the feedback call returns.
        Message msg = Message.obtain();
        msg.what = 0;
        activity.messageHandler.sendMessage(msg);
    }
}
