package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 * Download anyway: starts every queued item that still needs its file.
 */
final class ChangeRecommendStartClickListener implements DialogInterface.OnClickListener {
    final ChangeRecommendDownLoadActivity activity;

    ChangeRecommendStartClickListener(ChangeRecommendDownLoadActivity downActivity) {
        activity = downActivity;
    }

    static void startPending(ChangeRecommendDownLoadActivity activity) {
        int size = activity.appList.size();
        for (int i = 0; i < size; i++) {
            ChangeItem item = (ChangeItem) activity.appList.get(i);
            if ((item.downState == 0 || item.downState == 1) && item.needsDownload()) {
                activity.controller.startDownload(item);
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        startPending(activity);
    }
}
