package com.zenlalio.appdata.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlalio.appdata.download.DownloadController;
import com.zenlalio.appdata.download.DownloadManagerHolder;
import com.zenlalio.appdata.download.file.DownloadUtils;

/**
 * Pauses the SDK's downloads when the network goes and starts them again when it comes back.
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadController controller = DownloadManagerHolder.getController();
        if (controller == null) {
            return;
        }
        if (DownloadUtils.isNetworkConnected(context)) {
            controller.startAll();
        } else {
            controller.pauseAll();
        }
    }
}
