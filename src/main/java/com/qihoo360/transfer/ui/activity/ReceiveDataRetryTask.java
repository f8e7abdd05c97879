/*
 * Delayed retry posted by ReceiveDataHandler after a connection failure. It begins a new session
 * with the stored circle, then raises the attempt count that the handler checks against its limit.
 */
package com.qihoo360.transfer.ui.activity;

final class ReceiveDataRetryTask implements Runnable {

    final ReceiveDataHandler handler;

    ReceiveDataRetryTask(ReceiveDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.mTransferController.beginSession(handler.activity.mCircleInfo, handler.activity, handler.activity);
        ReceiveDataActivity activity = handler.activity;
        activity.mCurrentOpen ++;
    }
}
