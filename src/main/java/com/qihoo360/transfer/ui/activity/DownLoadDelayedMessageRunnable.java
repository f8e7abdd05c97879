package com.qihoo360.transfer.ui.activity;

/**
 * When run, sends an empty message with code 1100 to the download center's handler.
 */
final class DownLoadDelayedMessageRunnable implements Runnable {
    final DownLoadCenterAcitivity activity;

    DownLoadDelayedMessageRunnable(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(1100);
    }
}
