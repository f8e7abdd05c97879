package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class StopCancelListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    StopCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog closes and the transfer goes on.
    }
}
