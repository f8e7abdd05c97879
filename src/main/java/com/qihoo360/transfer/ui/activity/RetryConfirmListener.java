package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class RetryConfirmListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;
    private final NioUserInfo info;

    RetryConfirmListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The connection to this receiver is tried again.
        SendDataActivity.onClientConnected(activity, info);
    }
}
