/*
 * Stops the wipe when its dialog is cancelled rather than clicked. It cancels the wipe task, marks
 * TransferEraseActivity for a reset, shows the loading state and runs the activity's smash-done
 * handling, in that order.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.TransferApplication;

final class EraseStopCancelListener implements DialogInterface.OnCancelListener {
    final EraseActivity activity;

    EraseStopCancelListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Same sequence as EraseStopClickListener, so cancelling and clicking the button both end
        // the wipe the same way.
        this.activity.cancelWipeTask();
        TransferEraseActivity.needReset = true;
        TransferApplication.getInstance().startLoading();
        this.activity.onSmashDone();
    }
}
