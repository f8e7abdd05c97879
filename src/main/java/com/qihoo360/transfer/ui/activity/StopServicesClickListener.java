/*
 * Dialog button listener that shuts the app down from the erase screen. It stops
 * BackgroundTransferService and AutoInstallAppService, releases the download SDK through
 * SDKManager.free, and then finishes the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.dorrorex.appstore.open.SDKManager;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.transfer.BackgroundTransferService;

final class StopServicesClickListener implements DialogInterface.OnClickListener {

    final TransferEraseActivity activity;

    StopServicesClickListener(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent backgroundServiceIntent = new Intent();// 这是后台传输服务
        backgroundServiceIntent.setClass(activity,
                BackgroundTransferService.class);
        // stopService on a service that is not running just returns false, so this step works
        // whether or not a transfer is active.
        activity.stopService(backgroundServiceIntent);

        Intent accServer = new Intent();// 这是自动安装的accessibility服务
        accServer.setClass(activity, AutoInstallAppService.class);
        activity.stopService(accServer);

        SDKManager.free();
        activity.finish();
    }
}
