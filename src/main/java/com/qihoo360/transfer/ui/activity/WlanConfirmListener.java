package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class WlanConfirmListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    WlanConfirmListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The user keeps waiting for a receiver on this network.
    }
}
