/*
 * Click handler on the receive screen that opens ShareInstallBluetooth on top of it. Unlike the
 * connected-share handler, it leaves the receive and send activities running.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.ShareInstallBluetooth;

final class OpenShareBluetoothListener implements View.OnClickListener {
    final ReceiveDataActivity activity;

    OpenShareBluetoothListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareInstallBluetooth.class);
        activity.startActivity(intent);
    }
}
