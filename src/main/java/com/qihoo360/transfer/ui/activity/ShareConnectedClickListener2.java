package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.ShareInstallConnectedActivity;
import com.qihoo360.transfer.ui.view.ShareInstallDialog;

/**
 * Click listener that closes the share-install dialog, if one was given, and opens
 * ShareInstallConnectedActivity from the transfer screen.
 */
final class ShareConnectedClickListener2 implements View.OnClickListener {

    final TransferActivity activity;

    private final ShareInstallDialog dialog;

    ShareConnectedClickListener2(TransferActivity activity, ShareInstallDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog may be null; the connected share screen still opens.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(this.activity, ShareInstallConnectedActivity.class);
        this.activity.startActivity(intent);
    }
}
