package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.view.KeyEvent;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

/**
 * The bar's back arrow acts like the back key, so it is refused while the hotspot is being set up.
 */
final class ConnectedNavigationListener
    implements NavBarActionListener
{

    ConnectedNavigationListener(ShareInstallConnectedActivity shareInstallConnectedActivity)
    {
        activity = shareInstallConnectedActivity;
    }

    public final void onBackClick()
    {
    }

    public final void onActionClick()
    {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    final ShareInstallConnectedActivity activity;
}
