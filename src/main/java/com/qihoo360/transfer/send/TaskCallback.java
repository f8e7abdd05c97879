/*
 * Cancel callback that, when triggered, reposts progress with the owner's prepareTime, but only
 * while that value is positive.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.listener.CancelCallback;

final class TaskCallback implements CancelCallback {
    final SendDataCenter owner;

    TaskCallback(SendDataCenter receiverInstance) {
        this.owner = receiverInstance;
    }

    @Override
    public final void onCancel() {
        if (owner.prepareTime > 0) {
            owner.postProgress(owner.prepareTime);
        }
    }
}
