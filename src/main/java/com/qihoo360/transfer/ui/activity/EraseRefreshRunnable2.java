/*
 * Runnable whose run only calls activity.scheduleTick.
 */
package com.qihoo360.transfer.ui.activity;

final class EraseRefreshRunnable2 implements Runnable {

    final TransferEraseActivity activity;

    EraseRefreshRunnable2(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scheduleTick();
    }
}
