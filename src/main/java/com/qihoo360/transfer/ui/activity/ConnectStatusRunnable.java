/*
 * Reports the connection state to the activity's handler. It posts message 110 (handled as
 * onConnectFailed) when the attempt failed or data is being received, and otherwise 102, which
 * shows the rejected toast and finishes.
 */
package com.qihoo360.transfer.ui.activity;

final class ConnectStatusRunnable implements Runnable {
    final ReceiveDataActivity activity;

    ConnectStatusRunnable(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.mIsFailed) {
            if (activity.mIsReceiving) {
                activity.mHanlder.obtainMessage(110).sendToTarget();
            } else {
                activity.mHanlder.obtainMessage(102).sendToTarget();
            }
        } else if (activity.mIsFailed) {
            activity.mHanlder.obtainMessage(110).sendToTarget();
        }
    }
}
