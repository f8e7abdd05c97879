/*
 * Click handler that opens ShareInstallConnectedActivity, then closes any running send and receive
 * screens through their static finishIfRunning helpers.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.inviteinstall.ShareInstallConnectedActivity;

final class OpenShareInstallConnectedListener implements View.OnClickListener {

    final ReceiveDataActivity activity;

    OpenShareInstallConnectedListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent mShareApkToPc = new Intent();
        mShareApkToPc.setClass(activity, ShareInstallConnectedActivity.class);
        activity.startActivity(mShareApkToPc);
        // Both are closed only after startActivity, so the new screen is already launched when the
        // current ones go.
        SendDataActivity.finishIfRunning();
        ReceiveDataActivity.finishIfRunning();
    }
}
