/*
 * Confirm button for a connecting user: sets connectionPending before calling onClientConnected
 * with the captured user, so that call already sees it true, then clears the dialog state.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

final class SendDataUserConfirmListener implements DialogInterface.OnClickListener {
    final SendDataActivity activity;
    private final NioUserInfo info;

    SendDataUserConfirmListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.connectionPending = true;
        SendDataActivity.onClientConnected(activity, info);
        activity.dialogShowing = false;
        activity.pendingUser = null;
    }
}
