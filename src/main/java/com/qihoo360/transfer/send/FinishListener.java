/*
 * Turns a cancel event into a finish event on the owning receive task's listener, and sends
 * nothing while that listener is null.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.listener.CancelCallback;

final class FinishListener implements
        CancelCallback {

    /**
     * 上级类接收任务
     */
    final ReceiveDataCenter task;

    FinishListener(final ReceiveDataCenter task) {
        this.task = task;
    }

    @Override
    public final void onCancel() {
        if (task.callback != null) {
            task.callback.onFinish();
        }
    }
}
