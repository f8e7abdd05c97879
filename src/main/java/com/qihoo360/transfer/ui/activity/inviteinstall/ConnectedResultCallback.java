package com.qihoo360.transfer.ui.activity.inviteinstall;

import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCallback;

/**
 * Hands the hotspot's result code to the screen's handler.
 */
final class ConnectedResultCallback
    implements ResultCallback
{

    ConnectedResultCallback(ShareInstallConnectedActivity shareInstallConnectedActivity)
    {
        activity = shareInstallConnectedActivity;
    }

    public final void onResult(int resultCode)
    {
        activity.handler.sendEmptyMessage(resultCode);
    }

    final ShareInstallConnectedActivity activity;
}
