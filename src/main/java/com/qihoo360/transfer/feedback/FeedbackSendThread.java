/*
 * Posts one feedback text with its attachment paths on a background-priority thread, using the
 * session's context. It passes rid "0", type "00", an empty subject and an empty filename, so the
 * zip is named feedback.zip. The result of send is discarded, and a null session context only logs
 * an error.
 */
package com.qihoo360.transfer.feedback;

import android.os.Process;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.List;

final class FeedbackSendThread extends Thread {
    private final String feedbackText;
    private final List   attachments;

    final FeedbackSession session;

    FeedbackSendThread(final FeedbackSession session, String feedbackText, List attachments) {
        this.session = session;
        this.feedbackText = feedbackText;
        this.attachments = attachments;
    }

    @Override
    public final void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (session.context != null) {
            new FeedbackPoster().send(session.context,
                    "0",
                    "00",
                    "",
                    feedbackText,
                    attachments,
                    "");
        } else {
            Log.error("Customer", "feedback context == null");
        }
    }
}
