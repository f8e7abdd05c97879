package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;

final class OpenReceiveSoftListener implements DialogInterface.OnClickListener {

    final ReceiveFinishActivity activity;

    OpenReceiveSoftListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent receivesoft = new Intent();
        receivesoft.setClass(activity, ReceiveSoftActivity.class);
        activity.startActivity(receivesoft);
        activity.resetAndFinish();
        // The transition is set after finishing, and right-to-left layouts use a different
        // animation pair.
        if (!TransferApplication.rtlLayout) {
            activity.overridePendingTransition(2130968588, 2130968587);
        } else {
            activity.overridePendingTransition(2130968586, 2130968589);
        }
    }
}
