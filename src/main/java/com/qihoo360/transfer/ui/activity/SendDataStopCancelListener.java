/*
 * Cancelling the dialog accepts the user captured at construction via onClientConnected, without
 * touching connectionPending, dialogShowing or pendingUser as the user confirm and cancel
 * listeners do.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class SendDataStopCancelListener implements DialogInterface.OnCancelListener {
    final SendDataActivity activity;
    private final NioUserInfo info;

    SendDataStopCancelListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        SendDataActivity.onClientConnected(activity, info);
    }
}
