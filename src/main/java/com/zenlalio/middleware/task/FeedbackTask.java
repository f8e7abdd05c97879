/*
 * Runnable that loads feedback newer than a stored timestamp, checks that the reply parses, hands
 * the raw reply to ServerApi.handleFeedback, and then reports success. An empty or unparsable
 * reply reports failure instead.
 */
package com.zenlalio.middleware.task;

import android.app.Activity;
import android.content.Context;

final class FeedbackTask implements Runnable {

    private final Activity activity;
    private final StatusListener listener;

    FeedbackTask(final Activity context, final StatusListener feedbackListener) {
        activity = context;
        listener = feedbackListener;
    }

    @Override
    public void run() {
        // When the activity or the listener is null, nothing runs and no callback fires.
        if (activity != null && listener != null) {
            String feedbackResult = "";
            // "0" is used when no timestamp has been stored yet.
            String stamp = activity.getSharedPreferences("mffeedbacks", Context.MODE_PRIVATE).getString("timestamp", "0");
            // 获取反馈数据
            feedbackResult = ServerApi.fetchFeedback(activity, stamp);

            if (!"".equals(feedbackResult) && null != feedbackResult) {
                // The parsed result is used only as a validity check and is then discarded. The
                // raw string is what gets handled below.
                if (ServerApi.parseFeedback(feedbackResult) == null) {
                    listener.onFailure();
                    return;
                }
            } else {
                listener.onFailure();
                return;
            }
            // Handling runs before onSuccess, so the listener sees feedback that has already been
            // handled. If handling throws, no callback fires.
            ServerApi.handleFeedback(activity, feedbackResult);
            listener.onSuccess();
        }
    }
}
