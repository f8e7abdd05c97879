/*
 * Turns download events into row state changes on the download center: each event passes its
 * package name and a fixed state code to the activity's static updateStateByPackage.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadCallback;

final class DownLoadCallback implements DownloadCallback {
    final DownLoadCenterAcitivity activity;

    DownLoadCallback(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStarted(String packageName) {
        DownLoadCenterAcitivity.updateStateByPackage(this.activity, packageName, 30);
    }

    @Override
    public final void onPaused(String packageName) {
        DownLoadCenterAcitivity.updateStateByPackage(this.activity, packageName, 31);
    }

    @Override
    public final void onFailed(String packageName) {
        // Failure reports 32; starting reports 30 and pausing 31.
        DownLoadCenterAcitivity.updateStateByPackage(this.activity, packageName, 32);
    }
}
