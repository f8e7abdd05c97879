package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class RetryCancelListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;
    private final NioUserInfo info;

    RetryCancelListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No retry: the send screen is left.
        TransferActivity.resendRequested = false;
        SendDataActivity.exitWithReason(activity, "RetryExit");
    }
}
