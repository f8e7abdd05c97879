/*
 * Lazily creates one shared manager and, along with it, one single-thread scheduled executor. The
 * first getSession call then builds the single FeedbackSession from the caller's application
 * context and that executor.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class FeedbackManager {
    private static ScheduledExecutorService executor = null;

    private static FeedbackManager          instance = null;

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return instance;
    }

    private FeedbackSession session;

    private FeedbackManager() {
    }

    public final FeedbackSession getSession(final Context context) {
        // Later calls return the same session, whatever context they pass.
        if (session == null) {
            session = new FeedbackSession(context.getApplicationContext(),
                    executor);
        }
        return session;
    }
}
