package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ConfirmOkListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    ConfirmOkListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pairing and the size are confirmed: sending starts.
        SendDataActivity.startSending(activity);
    }
}
