/*
 * Click listener that opens ShareInstallBluetooth from InstallMyAppActivity through an explicit
 * intent. The calling activity stays on the back stack.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.content.Intent;
import android.view.View;

final class OpenBluetoothListener
    implements android.view.View.OnClickListener
{

    OpenBluetoothListener(InstallMyAppActivity installMyAppActivity)
    {
        activity = installMyAppActivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        // An explicit class target needs no intent filter.
        intent.setClass(activity, ShareInstallBluetooth.class);
        activity.startActivity(intent);
    }

    final InstallMyAppActivity activity;
}
