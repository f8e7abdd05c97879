/*
 * Confirm button of the pending-connection dialog: logs, hands activity.pendingUser to
 * onClientConnected, then marks a connection pending, the dialog closed and the stored user
 * cleared.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;

final class SendDataConfirmListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    SendDataConfirmListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.e("SendDataAcitivity", "ok");
        SendDataActivity.onClientConnected(activity, activity.pendingUser);

        // The flags are set after the call, so onClientConnected still sees the values held before
        // this click.
        activity.connectionPending = true;
        activity.dialogShowing = false;
        activity.pendingUser = null;
    }
}
