/*
 * Dialog button that stops the wipe. It cancels the wipe task, shows the application's loading
 * state, flags TransferEraseActivity for a reset, then lets the activity finish its smash flow.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.TransferApplication;

final class EraseConfirmClickListener implements DialogInterface.OnClickListener {
    final EraseActivity activity;

    EraseConfirmClickListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The wipe task is cancelled before onSmashDone, so the done handling runs with no wipe
        // still in progress.
        this.activity.cancelWipeTask();
        TransferApplication.getInstance().startLoading();
        TransferEraseActivity.needReset = true;
        TransferApplication.getInstance().startLoading();
        this.activity.onSmashDone();
    }
}
