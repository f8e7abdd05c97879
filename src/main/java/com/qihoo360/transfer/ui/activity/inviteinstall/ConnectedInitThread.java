package com.qihoo360.transfer.ui.activity.inviteinstall;

import com.qihoo360.transfer.wifiinvite.wifihotspot.net.FileServer;

/**
 * Puts the installer behind the file server's home page, then opens the hotspot (which blocks
 * for a while, hence the thread). A preset channel build shares the bundled installer, any other
 * build its own APK.
 */
final class ConnectedInitThread extends Thread
{

    ConnectedInitThread(ShareInstallConnectedActivity shareInstallConnectedActivity)
    {
        activity = shareInstallConnectedActivity;
    }

    public final void run()
    {
        String apk;
        if(activity.isPresetChannelBuild())
            apk = "file:///android_asset/wifi/360hj.apk";
        else
            apk = activity.getApplicationInfo().sourceDir;
        if(!FileServer.getInstance().addFile("index.html", apk, activity))
        {
            activity.handler.sendEmptyMessage(-1);
            return;
        }
        ShareInstallConnectedActivity.startConnectTask(activity);
    }

    final ShareInstallConnectedActivity activity;
}
