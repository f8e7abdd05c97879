package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class AcceptDialogCancelListener implements DialogInterface.OnCancelListener {

    final SendDataActivity activity;
    private final NioUserInfo info;

    AcceptDialogCancelListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Backing out of the question refuses the receiver, as the exit button does.
        TransferActivity.resendRequested = false;
        SendDataActivity.exitWithReason(activity, "RejectClient");
    }
}
