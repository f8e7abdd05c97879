/*
 * Passes a completion callback on to the send screen's handler by posting message 101, so the
 * reaction runs on the handler's thread.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.listener.CompleteCallback;

final class SendDataReadyListener implements CompleteCallback {

    final SendDataActivity activity;

    SendDataReadyListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.handler.obtainMessage(101).sendToTarget();
    }
}
