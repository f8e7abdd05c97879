/*
 * Forwards download lifecycle callbacks to PreDownLoadActiviry.findAndRefershView with the package
 * name and a fixed code: 30 on start, 31 on pause, 32 on failure.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadCallback;

final class PreDownLoadProgressListener implements DownloadCallback {

    final PreDownLoadActiviry activity;

    PreDownLoadProgressListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onStarted(String packageName) {
        activity.findAndRefershView(packageName, 30);
    }

    @Override
    public final void onPaused(String packageName) {
        activity.findAndRefershView(packageName, 31);
    }

    @Override
    public final void onFailed(String packageName) {
        activity.findAndRefershView(packageName, 32);
    }
}
