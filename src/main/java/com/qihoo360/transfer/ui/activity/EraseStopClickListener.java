/*
 * Stops the wipe from a dialog button. It cancels the wipe task, marks TransferEraseActivity for a
 * reset, shows the loading state and completes via onSmashDone.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.TransferApplication;

final class EraseStopClickListener implements DialogInterface.OnClickListener {
    final EraseActivity activity;

    EraseStopClickListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The task is cancelled before onSmashDone, so the done handling never runs while the wipe
        // is still active.
        this.activity.cancelWipeTask();
        TransferEraseActivity.needReset = true;
        TransferApplication.getInstance().startLoading();
        this.activity.onSmashDone();
    }
}
