package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class AcceptClientListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;
    private final NioUserInfo info;

    AcceptClientListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The receiver asking to connect is accepted.
        SendDataActivity.onClientConnected(activity, info);
    }
}
