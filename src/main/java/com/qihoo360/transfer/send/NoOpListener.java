/*
 * A cancel callback that keeps a reference to its owning receive task but does nothing when
 * cancellation fires, so no listener event results.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.listener.CancelCallback;

final class NoOpListener implements
        CancelCallback {

    /**
     * 上级类接收任务
     */
    final ReceiveDataCenter task;

    NoOpListener(final ReceiveDataCenter task) {
        this.task = task;
    }

    @Override
    public final void onCancel() {
    }
}
