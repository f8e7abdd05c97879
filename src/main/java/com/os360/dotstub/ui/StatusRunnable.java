/*
 * Carries a package name and Status into the activity's updateViewWithStatus as a Runnable, and
 * logs any exception instead of letting it leave run.
 */
package com.os360.dotstub.ui;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.qihoo360.qikulog.Log;

class StatusRunnable implements Runnable {
    final DownloadActivity activity;
    final String pkgName;
    final Status status;

    StatusRunnable(DownloadActivity activity, String pkgName, Status status) {
        this.activity = activity;
        this.pkgName = pkgName;
        this.status = status;
    }

    @Override
    public void run() {
        try {
            activity.updateViewWithStatus(pkgName, status);
        } catch (Exception e) {
            if (e != null && e != null) {
                Log.e("DownloadActivity", "updateStatus error is " + e.getMessage());
            }
        }
    }
}
