/*
 * Click listener that closes the share-install dialog, if one was given, and opens
 * ShareInstallBluetooth from the transfer screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.ShareInstallBluetooth;
import com.qihoo360.transfer.ui.view.ShareInstallDialog;

final class ShareBluetoothClickListener2 implements View.OnClickListener {

    final TransferActivity activity;

    private final ShareInstallDialog dialog;

    ShareBluetoothClickListener2(TransferActivity activity, ShareInstallDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog may be null; the Bluetooth share screen still opens.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(this.activity, ShareInstallBluetooth.class);
        this.activity.startActivity(intent);
    }
}
