package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class RejectClientListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;
    private final NioUserInfo info;

    RejectClientListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The receiver is refused and the send screen is left.
        TransferActivity.resendRequested = false;
        SendDataActivity.exitWithReason(activity, "RejectClient");
    }
}
