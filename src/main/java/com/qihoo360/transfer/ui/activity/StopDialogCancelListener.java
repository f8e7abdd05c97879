package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class StopDialogCancelListener implements DialogInterface.OnCancelListener {

    final SendDataActivity activity;

    StopDialogCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Backing out of the dialog keeps the transfer going.
    }
}
