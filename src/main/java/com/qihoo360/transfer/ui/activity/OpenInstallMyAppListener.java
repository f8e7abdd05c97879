/*
 * Dialog button that leaves the receive screen for InstallMyAppActivity, sending the
 * fromMoreActivity extra as false.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;

final class OpenInstallMyAppListener implements DialogInterface.OnClickListener {

    final ReceiveDataActivity activity;

    OpenInstallMyAppListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.setClass(activity, InstallMyAppActivity.class);
        intent.putExtra("fromMoreActivity", false);
        activity.startActivity(intent);
        // Finishing after startActivity takes the receive screen off the back stack, so going back
        // from the install screen does not return here.
        activity.finish();
    }
}
