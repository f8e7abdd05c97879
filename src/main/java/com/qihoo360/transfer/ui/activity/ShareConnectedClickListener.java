/*
 * Opens ShareInstallConnectedActivity, then finishes any running send and receive data activities.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.ShareInstallConnectedActivity;

final class ShareConnectedClickListener implements View.OnClickListener {

    final SendDataActivity activity;

    ShareConnectedClickListener(SendDataActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareInstallConnectedActivity.class);
        activity.startActivity(intent);

        // Both activities are closed only after startActivity, so the activity context is still
        // live when the new screen is started.
        SendDataActivity.finishIfRunning();
        ReceiveDataActivity.finishIfRunning();
    }
}
