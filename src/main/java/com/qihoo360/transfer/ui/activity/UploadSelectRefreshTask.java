/*
 * Runnable that reloads the upload selection list for the activity's current path and file type,
 * so a refresh keeps the folder and filter in use.
 */
package com.qihoo360.transfer.ui.activity;

final class UploadSelectRefreshTask implements Runnable {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectRefreshTask(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startLoadFiles(this.activity, this.activity.currentPath, this.activity.fileType);
    }

}
