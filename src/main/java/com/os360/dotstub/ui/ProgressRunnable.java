/*
 * Copies a download's progress, speed and, when it is non-empty, its path from the given DataInfo
 * onto the matching entry of the activity's dataList, then asks the adapter to refresh that row.
 */
package com.os360.dotstub.ui;

import android.text.TextUtils;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.qihoo360.qikulog.Log;

class ProgressRunnable implements Runnable {
    final DownloadActivity activity;
    final DataInfo info;

    ProgressRunnable(DownloadActivity activity, DataInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            if (activity.dataList == null || activity.dataList.size() <= 0) {
                return;
            }
            // index counts list positions, so the adapter row it refreshes matches the entry
            // found; only the first entry with an equal packageName is updated.
            int index = 0;
            for (DataInfo df : activity.dataList) {
                if (TextUtils.equals(df.packageName, info.packageName)) {
                    df.progressSize = info.progressSize;
                    df.speed = info.speed;
                    // An empty downPath leaves the stored path unchanged.
                    if (!TextUtils.isEmpty(info.downPath)) {
                        df.downPath = info.downPath;
                    }
                    activity.mAdapter.updateView(index, info.progressSize, info.speed);
                    return;
                }
                index++;
            }
        } catch (Exception e) {
            if (e != null && e != null) {
                Log.e("DownloadActivity", "updateProgress error is " + e.getMessage());
            }
        }
    }
}
