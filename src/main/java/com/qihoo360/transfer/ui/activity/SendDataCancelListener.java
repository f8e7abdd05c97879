/*
 * When the pending-connection dialog is cancelled, the waiting user is still treated as connected,
 * exactly as SendDataConfirmListener does for the confirm button.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;

final class SendDataCancelListener implements DialogInterface.OnCancelListener {

    final SendDataActivity activity;

    SendDataCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Log.e("SendDataAcitivity", "cancel");
        // pendingUser is passed before it is cleared below; the flags then mark a connection
        // pending and no dialog showing.
        SendDataActivity.onClientConnected(activity, activity.pendingUser);

        activity.connectionPending = true;
        activity.dialogShowing = false;
        activity.pendingUser = null;
    }
}
