/*
 * Runnable whose run() calls activity.startWork(), so startWork can be posted or scheduled as a
 * task.
 */
package com.qihoo360.transfer.ui.activity;

final class EraseDeferredRunnable implements Runnable {
    final EraseActivity activity;

    EraseDeferredRunnable(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startWork();
    }
}
