package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class StopConfirmListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    StopConfirmListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The user gives the transfer up: the finish page opens as a user stop.
        SendDataActivity.markUserStop(activity);
        SendDataActivity.finishByUser(activity, "showStopDialog");
    }
}
