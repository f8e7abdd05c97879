package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class WlanExitListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    WlanExitListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Leaves the send screen, as back does while no receiver is connected.
        TransferActivity.resendRequested = false;
        SendDataActivity.exitWithReason(activity, "WlanExit");
    }
}
