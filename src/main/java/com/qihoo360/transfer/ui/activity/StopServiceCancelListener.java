/*
 * When the finish screen's dialog is cancelled, this removes the queued recheck task, then stops
 * BackgroundTransferService. An exception from the stop is printed and not rethrown.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.BackgroundTransferService;

final class StopServiceCancelListener implements DialogInterface.OnCancelListener {
    final ReceiveFinishActivity activity;

    StopServiceCancelListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Removed before the stop so that a queued tick cannot run after the dialog is dismissed.
        activity.mHandler.removeCallbacks(activity.mRecheckTask);
        try {
            Intent intent = new Intent();
            intent = new Intent(activity, BackgroundTransferService.class);
            activity.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
