/*
 * Reposts itself on the activity's handler every second and does nothing else; the cycle lasts
 * until the runnable is removed from the queue.
 */
package com.qihoo360.transfer.ui.activity;

final class SendMainRepostRunnable implements  Runnable {
            final SendMainActivity activity;

    SendMainRepostRunnable(SendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.postDelayed(this, 1000);
    }

}
