package com.zenlalio.appdata.feedback;

/**
 * Told the result of sending feedback: 0 sent, 1 failed.
 */
public interface FeedBackListener {
    void onReportReturned(int result);
}
