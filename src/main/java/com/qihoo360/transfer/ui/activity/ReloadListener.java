/*
 * Forwards the list view's retry callback straight to the activity's reload method, with no checks
 * of its own.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.RetryCallback;

/** 刷新监听器 */
final class ReloadListener implements RetryCallback {

    final ReceiveSoftActivity activity;

    ReloadListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        activity.reload();
    }

}
