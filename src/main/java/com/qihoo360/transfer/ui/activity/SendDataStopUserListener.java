/*
 * Click counterpart of SendDataStopCancelListener: the button accepts the captured user via
 * onClientConnected and leaves connectionPending, dialogShowing and pendingUser as they are.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class SendDataStopUserListener implements DialogInterface.OnClickListener {
    final SendDataActivity activity;
    private final NioUserInfo info;

    SendDataStopUserListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SendDataActivity.onClientConnected(activity, info);
    }
}
