/*
 * Load-finished callback. It logs the end of loading, then marks the task finished only if the
 * stored application's cancelled flag is unset. A cancelled load stops after the first log line.
 */
package com.qihoo360.transfer;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.LoadedCallback;

final class TaskLoadListener implements LoadedCallback {
    final TransferApplication app;

    TaskLoadListener(TransferApplication app) {
        this.app = app;
    }

    @Override
    public final void onLoaded() {
        Log.e("Task","***********isResendLoading  LoadEnd********");
        if (!app.cancelled) {
        	Log.e("Task","***********LoadEnd********");
            TransferApplication.getInstance().setTaskFinished();
        }
    }
}
