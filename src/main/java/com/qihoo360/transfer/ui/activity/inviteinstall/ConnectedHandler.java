package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCode;

/**
 * Receives the hotspot result (msg.what is the ResultCode number) on the main thread: the
 * loading dialog goes away, then the hotspot details show, or the screen closes on failure.
 */
final class ConnectedHandler extends Handler
{

    ConnectedHandler(ShareInstallConnectedActivity shareInstallConnectedActivity)
    {
        super(Looper.getMainLooper());
        activity = shareInstallConnectedActivity;
    }

    public final void handleMessage(Message message)
    {
        ShareInstallConnectedActivity.dismissLoading();
        if(activity.isFinishing())
            return;
        if(message.what == ResultCode.ResultCodeOK.getCode())
            ShareInstallConnectedActivity.showConnectionInfo(activity);
        else
            ShareInstallConnectedActivity.onShareFailed(activity);
    }

    final ShareInstallConnectedActivity activity;
}
