/*
 * Main-thread handler for the prerequisites screen that turns ChangeController messages into UI
 * changes: what=10 is list sync, 1 is icon load, 20 is progress, 21 is error, 23 is cancel, and 25
 * is handled much like progress. arg1 carries the app id for the download messages and the success
 * flag for 10 and 1, and rows are found in activity.itemViews by app id. It overrides
 * dispatchMessage rather than handleMessage, so posted Runnables are passed through first; every
 * other message dismisses the loading dialog.
 */
package com.qihoo360.transfer.change;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

final class PrerequisitesHandler extends Handler {
    final ChangePrerequisitesDownLoadActivity activity;

    PrerequisitesHandler(ChangePrerequisitesDownLoadActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Runnables posted to this handler carry a callback; the base dispatch runs them, and
        // returning keeps them away from the dialog and the switch.
        if (msg.getCallback() != null) {
            super.dispatchMessage(msg);
            return;
        }
        // Any controller message, even a progress tick, closes the loading dialog.
        activity.loadingDialog.dismiss();
        int what = msg.what;
        int type = msg.arg1;
        switch (what) {

        // On success the list is read again through queryApps instead of from msg.obj; on failure
        // the loading layout is shown.
        case 10:
            if (type == 1) {
                Log.d("ChangePrerequisitesDownLoadActivity",
                        "receive DOWNLOADAPPLIST_SUCCESS");
                activity.items = activity.downloadManager
                        .queryApps("ChangePrerequisitesDownLoadActivity");
                activity.populateList();
            } else if (type == 0) {
                Log.d("ChangePrerequisitesDownLoadActivity",
                        "receive DOWNLOADAPPLIST_FALSE");
                activity.loadingLayout.setVisibility(View.VISIBLE);
            }
            break;

        case 1:
            switch (type) {
            case 1:
                Log.d("ChangePrerequisitesDownLoadActivity",
                        "receive DOWNLOADIMAGE_SUCCESS");
                // arg2 is the loadImage key, here the app id. The controller is asked for the
                // drawable again, and a null result leaves the icon as it was.
                if (activity.itemViews != null
                        && activity.itemViews.indexOfKey(msg.arg2) != -1) {
                    ChangeDownLoadView2 view = (ChangeDownLoadView2) activity.itemViews
                            .get(msg.arg2);
                    ImageView icon = (ImageView) view
                            .findViewById(R.id.prerequisites_item_icon);
                    int size = activity.items.size();
                    for (int i = 0; i < size; i++) {
                        ChangeItem item = (ChangeItem) activity.items.get(i);
                        if (msg.arg2 == item.appId) {
                            Drawable drawable = activity.downloadManager
                                    .loadImage(item, item.appId);
                            if (drawable != null) {
                                icon.setImageDrawable(drawable);
                            }
                        }
                    }

                }
                break;

            case 0:
                Log.d("ChangePrerequisitesDownLoadActivity",
                        "receive DOWNLOADIMAGE_FALSE");
                // arg2 is the app id this screen loads its icons under, as in the success case.
                int count = activity.items.size();
                for (int i = 0; i < count; i++) {
                    ChangeItem failedItem = (ChangeItem) activity.items.get(i);
                    if (msg.arg2 == failedItem.appId) {
                        failedItem.retryCount++;
                    }
                }
                break;

            // Any other arg1 goes to super.handleMessage and returns, so the base method still
            // runs once.
            default:
                super.handleMessage(msg);
                return;
            }
            break;

        // arg1 is the app id and obj the Long from onProgress. Reaching totalSize sets
        // updateState(2, 100) and counts the completion; otherwise the percentage is computed in
        // long and cast, for example 250 of 1000 bytes gives 100*250/1000 = 25.
        case 20:
            Log.d("ChangePrerequisitesDownLoadActivity",
                    (new StringBuilder(
                            "recevie DOWNLOAD_STAT id =")).append(type)
                            .toString());
            if (activity.itemViews != null
                    && activity.itemViews.indexOfKey(type) != -1) {
                ChangeDownLoadView2 view = (ChangeDownLoadView2) activity.itemViews
                        .get(type);
                if (view != null) {
                    ChangeItem item = view.getItem();
                    item.currentSize = (Long) msg.obj;
                    if (item.currentSize == item.totalSize) {
                        view.updateState(2, 100);
                        activity.downloadManager.markDone(type);
                    } else {
                        view.updateState(
                                1,
                                (int) ((100L * item.currentSize) / item.totalSize));
                    }

                } else {
                    // A key mapped to null is removed, and the message ends without
                    // super.handleMessage.
                    activity.itemViews.delete(type);
                    return;
                }
            }
            break;

        // arg2 carries the error code from onStatusChanged and is passed to the row unchanged.
        case 21:
            Log.d("ChangePrerequisitesDownLoadActivity",
                    (new StringBuilder(
                            "recevie DOWNLOAD_ERROR id =")).append(type)
                            .toString());
            if (activity.itemViews != null
                    && activity.itemViews.indexOfKey(type) != -1) {
                ChangeDownLoadView2 errorView = (ChangeDownLoadView2) activity.itemViews
                        .get(type);
                if (errorView != null) {
                    errorView.updateState(4, msg.arg2);
                } else {
                    activity.itemViews.delete(type);
                    return;
                }
            }
            break;

        // A cancelled download resets its row with updateState(5, 0).
        case 23:
            Log.d("ChangePrerequisitesDownLoadActivity",
                    (new StringBuilder(
                            "recevie DOWNLOAD_CANCAL id =")).append(type)
                            .toString());
            if (activity.itemViews != null
                    && activity.itemViews.indexOfKey(type) != -1) {
                ChangeDownLoadView2 cancelView = (ChangeDownLoadView2) activity.itemViews
                        .get(type);
                if (cancelView != null) {
                    cancelView.updateState(5, 0);
                } else {
                    activity.itemViews.delete(type);
                    return;
                }
            }
            break;
        // Same flow as 20, except that a complete file goes through sendDownloadComplete instead
        // of markDone and a partial one uses updateState(3, percent).
        case 25:
            Log.d("ChangePrerequisitesDownLoadActivity",
                    (new StringBuilder(
                            "recevie DOWNLOAD_STOP id =")).append(type)
                            .toString());
            if (activity.itemViews != null
                    && activity.itemViews.indexOfKey(type) != -1) {
                ChangeDownLoadView2 stopView = (ChangeDownLoadView2) activity.itemViews
                        .get(type);
                if (stopView != null) {
                    ChangeItem stopItem = stopView.getItem();
                    stopItem.currentSize = (Long) msg.obj;
                    if (stopItem.currentSize == stopItem.totalSize) {
                        stopView.updateState(2, 100);
                        activity.downloadManager.sendDownloadComplete(type);
                    } else {
                        stopView.updateState(
                                3,
                                (int) ((100L * stopItem.currentSize) / stopItem.totalSize));
                    }

                } else {
                    activity.itemViews.delete(type);
                    return;
                }
            }
            break;
        }
        super.handleMessage(msg);
    }
}
