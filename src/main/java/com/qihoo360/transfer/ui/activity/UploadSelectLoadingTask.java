/*
 * Runnable posted to the UI thread by UploadSelectLoadTask; it hides the file list and shows the
 * loading view while files load.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

final class UploadSelectLoadingTask implements Runnable {

    final UploadSelectLoadTask task;

    UploadSelectLoadingTask(UploadSelectLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.activity.fileListView.setVisibility(View.GONE);
        this.task.activity.loadingView.setVisibility(View.VISIBLE);
    }
}
