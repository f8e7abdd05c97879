package com.qihoo360.transfer.ui.activity.inviteinstall;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

/**
 * The bar's back arrow closes the Bluetooth invite screen.
 */
final class BluetoothNavigationListener
    implements NavBarActionListener
{

    BluetoothNavigationListener(ShareInstallBluetooth shareInstallBluetooth)
    {
        activity = shareInstallBluetooth;
    }

    public final void onBackClick()
    {
    }

    public final void onActionClick()
    {
        activity.finish();
    }

    final ShareInstallBluetooth activity;
}
