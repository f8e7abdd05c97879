package com.qihoo360.transfer.change;

import com.norrinix.util.NetworkUtils;

/**
 * After the wireless settings: starts the pending downloads once a network is there, otherwise
 * shows the network dialog again.
 */
final class ChangeRecommendRetryTask implements Runnable {
    final ChangeRecommendDownLoadActivity activity;

    ChangeRecommendRetryTask(ChangeRecommendDownLoadActivity downActivity) {
        activity = downActivity;
    }

    @Override
    public final void run() {
        if (activity.appList == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (activity.dialog != null) {
                activity.dialog.show();
            }
        } else {
            ChangeRecommendStartClickListener.startPending(activity);
        }
    }
}
