/*
 * Maps install events to download center rows: each callback scans downloadList in order for the
 * first entry whose packageName equals the reported package, then posts a state code for that
 * row's index through postItemUpdate.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.qihoo360.transfer.util.InstallTaskManager;

final class DownLoadItemMatcher implements InstallTaskManager.IAppInstallManagerListener {
    final DownLoadCenterAcitivity activity;

    DownLoadItemMatcher(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAppInstalling(String packageName) {
        // Entries with a null or empty packageName are skipped, only the first match is updated,
        // and an unknown package posts nothing; for example, a match at the second entry calls
        // postItemUpdate(1, 33).
        for (int i = 0; i < this.activity.downloadList.size(); i++) {
            DownloadEntry download = (DownloadEntry) this.activity.downloadList.get(i);
            if (!TextUtils.isEmpty(download.packageName) && download.packageName.equals(packageName)) {
                this.activity.postItemUpdate(i, 33);
                break;
            }
        }
    }

    @Override
    public final void onAppInstalled(String packageName) {
        for (int i = 0; i < this.activity.downloadList.size(); i++) {
            DownloadEntry download = (DownloadEntry) this.activity.downloadList.get(i);
            if (!TextUtils.isEmpty(download.packageName) && download.packageName.equals(packageName)) {
                // A completed install posts 36 for the matched row.
                this.activity.postItemUpdate(i, 36);
                break;
            }
        }
    }

    @Override
    public final void onAppInstallFailed(String packageName) {
        for (int i = 0; i < this.activity.downloadList.size(); i++) {
            DownloadEntry download = (DownloadEntry) this.activity.downloadList.get(i);
            if (!TextUtils.isEmpty(download.packageName) && download.packageName.equals(packageName)) {
                // An install failure posts 31, the same code DownLoadCallback sends on pause.
                this.activity.postItemUpdate(i, 31);
                break;
            }
        }
    }
}
