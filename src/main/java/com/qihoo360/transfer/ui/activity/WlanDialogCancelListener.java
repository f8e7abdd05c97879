package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class WlanDialogCancelListener implements DialogInterface.OnCancelListener {

    final SendDataActivity activity;

    WlanDialogCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Backing out of the dialog keeps waiting.
    }
}
