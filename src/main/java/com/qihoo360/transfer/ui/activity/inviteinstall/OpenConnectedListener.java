/*
 * Click listener that opens ShareInstallConnectedActivity and then asks SendDataActivity and
 * ReceiveDataActivity to finish if they are running.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.ui.activity.ReceiveDataActivity;
import com.qihoo360.transfer.ui.activity.SendDataActivity;

final class OpenConnectedListener
    implements android.view.View.OnClickListener
{

    OpenConnectedListener(InstallMyAppActivity installMyAppActivity)
    {
        activity = installMyAppActivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ShareInstallConnectedActivity.class);
        activity.startActivity(intent);
        // These calls come after startActivity, so the new screen is already requested while the
        // send and receive screens close.
        SendDataActivity.finishIfRunning();
        ReceiveDataActivity.finishIfRunning();
    }

    final InstallMyAppActivity activity;
}
