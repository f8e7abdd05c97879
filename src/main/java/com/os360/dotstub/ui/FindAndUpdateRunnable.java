/*
 * Wraps a call to the activity's findAndUpdateView for the given DataInfo as a Runnable, and logs
 * anything thrown instead of passing it on.
 */
package com.os360.dotstub.ui;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.qihoo360.qikulog.Log;

class FindAndUpdateRunnable implements Runnable {
    final DownloadActivity activity;
    final DataInfo info;

    FindAndUpdateRunnable(DownloadActivity activity, DataInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            activity.findAndUpdateView(info);
        } catch (Throwable t) {
            if (t != null) {
                Log.e("DownloadActivity", "updateStatus error is " + t.getMessage());
            }
        }
    }
}
