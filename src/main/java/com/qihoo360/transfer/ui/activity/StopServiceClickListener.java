/*
 * Dialog button with the same effect as the cancel path. It drops the pending recheck task from
 * the finish screen's handler and stops BackgroundTransferService, printing any exception.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.BackgroundTransferService;

final class StopServiceClickListener implements DialogInterface.OnClickListener {
    final ReceiveFinishActivity activity;

    StopServiceClickListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.mHandler.removeCallbacks(activity.mRecheckTask);
        try {
            Intent intent = new Intent();
            intent = new Intent(activity, BackgroundTransferService.class);
            // Stopping a service that is not running returns false without error, so a repeated
            // click does no harm.
            activity.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
