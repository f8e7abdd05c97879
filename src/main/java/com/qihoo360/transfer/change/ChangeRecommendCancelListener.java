package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 * Cancelling the network dialog starts the queued downloads, as in the prerequisites list.
 */
final class ChangeRecommendCancelListener implements DialogInterface.OnCancelListener {
    final ChangeRecommendDownLoadActivity activity;

    ChangeRecommendCancelListener(ChangeRecommendDownLoadActivity downActivity) {
        activity = downActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.dialog.dismiss();
        ChangeRecommendStartClickListener.startPending(activity);
    }
}
