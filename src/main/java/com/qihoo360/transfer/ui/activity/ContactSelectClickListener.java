/*
 * Click listener that closes the share-install dialog, if one was given, and then opens
 * ContactSelectActivity from the transfer screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.message.ContactSelectActivity;
import com.qihoo360.transfer.ui.view.ShareInstallDialog;

final class ContactSelectClickListener implements View.OnClickListener {

    final TransferActivity activity;

    private final ShareInstallDialog dialog;

    ContactSelectClickListener(TransferActivity activity, ShareInstallDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog may be null, for example when the listener is built without one; the contact
        // screen opens either way.
        if (dialog != null) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(activity, ContactSelectActivity.class);
        activity.startActivity(intent);
    }
}
