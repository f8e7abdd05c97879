/*
 * Install button of a connection dialog: opens InstallMyAppActivity with fromMoreActivity set to
 * false, then accepts the user captured at construction.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;

final class SendDataInstallListener implements DialogInterface.OnClickListener {
    final SendDataActivity activity;
    private final NioUserInfo info;

    SendDataInstallListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, InstallMyAppActivity.class);
        intent.putExtra("fromMoreActivity", false);
        activity.startActivity(intent);

        // Unlike the confirm listener, connectionPending is set before onClientConnected runs, and
        // the captured info is used rather than activity.pendingUser, which is only cleared
        // afterwards.
        activity.connectionPending = true;
        SendDataActivity.onClientConnected(activity, info);
        activity.dialogShowing = false;
        activity.pendingUser = null;
    }
}
