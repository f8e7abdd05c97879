/*
 * A Runnable that checks for an app upgrade. If upgradeInProgress is set, it first asks
 * progressHandler to show a progress dialog. It then fetches the latest upgrade through
 * UpgradeHelper and always asks for the dialog to be dismissed. When an upgrade with an APK URL is
 * found, it clears the limit file, saves the upgrade state, and either opens the upgrade activity
 * or, if upgradeInProgress is set, sends a toast.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.upgrade.UpgradeHelper;
import com.zenlalio.appdata.upgrade.UpgradePrefs;
import com.zenlalio.appdata.upgrade.model.AppUpdateItem;

final class UpgradeCheckTask implements Runnable {
	
	final AppConfig controller;
	private final Context context;
	
    UpgradeCheckTask(AppConfig controller, Context context) {
    	this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		// The progress message (code 1) is sent only when upgradeInProgress is set.
		if(controller.upgradeInProgress) {
			Message msg = new Message();
			Logger.log("h_update", "show dlg progress");
			msg.what = 1;
			msg.obj = context;
			controller.progressHandler.sendMessage(msg);
		}
		AppUpdateItem appUpdateInfo = UpgradeHelper.fetchLatestUpgrade(context);
		
		// The dismiss message (code 0) is sent in every case, even when no show message was sent.
		Message msg = new Message();
		msg.what = 0;
		controller.progressHandler.sendMessage(msg);
		Logger.log("h_update", "miss dlg progress");
		// A result that is null or has an empty apkUrl counts as no upgrade.
		if (appUpdateInfo != null
				&& !TextUtils.isEmpty(appUpdateInfo.apkUrl)) {
			UpgradeHelper.removeLimitFile(context);
			UpgradeHelper.saveUpgradeState(appUpdateInfo, context);
			Logger.log("h_update", "download status now is"+UpgradePrefs.getDownloadSwitch(context));
			// An exact string match: any other value, including "TRUE", falls through to the else
			// branch.
			if(UpgradePrefs.getDownloadSwitch(context).equals("true"))
			{
				UpgradeHelper.startUpgradeActivity(context, appUpdateInfo);
				Logger.log("h_update", "UpgradeDao.showUpgradeDialog");
			}else if(controller.upgradeInProgress)
				{
				Logger.log("h_update", "update is runing");
				msg = new Message();
				// Code 2 asks the toast handler for its fixed updating text.
				msg.what = 2;
				msg.obj = context;
				controller.toastHandler.sendMessage(msg);
				}
		} else {
			// With no upgrade, a toast (code 1) is shown only when upgradeInProgress is set.
			if(controller.upgradeInProgress) {
				Logger.log("h_update", "toast no update");
				msg = new Message();
				msg.what = 1;
				msg.obj = context;
				controller.toastHandler.sendMessage(msg);
			}
		}
	}

}
