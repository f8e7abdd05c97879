/*
 * Holds the application context that FeedbackSendThread posts with, together with the executor
 * that FeedbackManager hands over when it creates the single session.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class FeedbackSession {
    private final String TAG = "Customer";

    Context context;

    private ScheduledExecutorService executor;

    public FeedbackSession(final Context context,
            final ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
