/*
 * Background worker that backs up one package's data and records the result on the shared AppInfo
 * item. Without privileged access it deselects the item and posts 1002. Otherwise it tries an
 * SD-card backup, then a root backup. It posts 1003 when the path comes back empty, or 1001 after
 * storing the path and file size.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.mobilesafe.businesscard.util.AppDataController2;
import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;

final class DataCheckThread extends Thread {
	
	final AppDataSelectListener owner;
	private final String packageName;
	private final AppInfo item;
	
	DataCheckThread(AppDataSelectListener dataSelected, String pkgName, AppInfo appInfo) {
		owner = dataSelected;
		packageName = pkgName;
		item = appInfo;
	}
	
	@Override
	public final void run() {
		// Without privileged access no backup is attempted at all.
		if(!DeviceCheck.isQikuPrivileged()) {
//			no privileged access
			Log.e("AppFragment", "[setDataCheckedListener][dataPath][isNotQikuPriv][#####]");
			
			item.selected = false;
			owner.fragment.handler.sendEmptyMessage(1002);
		} else {
//			privileged access
			String dataPath = "";
			// SD-card backup wins; root backup is only tried when SD-card data isn't supported,
			// and with neither the path stays empty.
			if(DeviceCheck.isSdcardDataSupported()) {
				dataPath = AppDataController2.backupAppToSdcard(TransferApplication.getInstance(), packageName);
			} else if(DeviceCheck.isRootDataSupported()) {
				dataPath = AppDataController2.backupAppRoot(packageName);
			} else {
				Log.e("isDataSupport", "[Error_Else]");
			}
			// A null or empty path from either backup counts as failure.
			if(TextUtils.isEmpty(dataPath)) {
				Log.e("AppFragment", "[setDataCheckedListener][dataPath][#####][not Data]");
				item.selected = false;
				owner.fragment.handler.sendEmptyMessage(1003);
			} else {
				// category holds the backup path, and updateTime the file's byte count, which is
				// set only if the file exists.
				item.category = dataPath;
				File tmpFile = new File(dataPath);
				if(tmpFile.exists())
					item.updateTime = tmpFile.length();
				// The item is updated before the message is queued, so the handler's redraw sees
				// the new state.
				item.selected = true;
				Log.e("AppFragment", "[setDataCheckedListener][dataPath][#####]" + dataPath);
				
				owner.fragment.handler.sendEmptyMessage(1001);
			}
		}
	}
}
