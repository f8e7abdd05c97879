/*
 * Exit button handler: it stops the background transfer service and the auto-install service,
 * releases the app-store SDK, and closes the more screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.dorrorex.appstore.open.SDKManager;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.transfer.BackgroundTransferService;

final class MoreExitListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreExitListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	Intent intent = new Intent();
        Intent transferServiceIntent = new Intent(activity, BackgroundTransferService.class);
        // Each stop uses an explicit intent that names the service class, and stopService returns
        // quietly if the service is not running.
        activity.stopService(transferServiceIntent);
        
        intent = new Intent();
        Intent installServiceIntent = new Intent(activity, AutoInstallAppService.class);
        activity.stopService(installServiceIntent);
        
        // The SDK is released only after both services have been stopped, and before the screen
        // finishes.
        SDKManager.free();
        activity.finish();
    }
}
