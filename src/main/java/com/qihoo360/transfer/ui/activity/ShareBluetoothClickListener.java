/*
 * View click listener on the send screen that opens ShareInstallBluetooth through an explicit
 * intent; this listener does not finish the send screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.ShareInstallBluetooth;

/**
 * 蓝牙分享应用
 */
final class ShareBluetoothClickListener implements View.OnClickListener {

    final SendDataActivity activity;

    ShareBluetoothClickListener(SendDataActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareInstallBluetooth.class);
        activity.startActivity(intent);
    }
}
