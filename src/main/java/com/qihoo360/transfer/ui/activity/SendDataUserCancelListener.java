/*
 * Cancelling the user dialog accepts the captured user anyway, then marks a connection pending,
 * the dialog closed and pendingUser cleared.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class SendDataUserCancelListener implements DialogInterface.OnCancelListener {

    final SendDataActivity activity;
    private final NioUserInfo info;

    SendDataUserCancelListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Here the flags change after onClientConnected, whereas SendDataUserConfirmListener sets
        // connectionPending first.
        SendDataActivity.onClientConnected(activity, info);
        activity.connectionPending = true;
        activity.dialogShowing = false;
        activity.pendingUser = null;
    }

}
