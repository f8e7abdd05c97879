package com.qihoo360.transfer.ui.activity;

/**
 * Wraps activity.gotoWipe() so it can be passed where a Runnable is expected.
 */
final class EraseRefreshRunnable implements Runnable {
    final EraseActivity activity;

    EraseRefreshRunnable(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.gotoWipe();
    }
}
