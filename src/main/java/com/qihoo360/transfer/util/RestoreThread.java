/*
 * Polls the shared restore queue until RestoreTaskManager.stopped is set, restoring each package's
 * app data and notifying the handler before and after. An empty queue causes a half-second sleep
 * before the next poll.
 */
package com.qihoo360.transfer.util;

import android.os.Message;

import com.qihoo360.mobilesafe.businesscard.util.AppDataController2;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;

final class RestoreThread extends Thread {

	RestoreThread(RestoreTaskManager manager) {
		owner = manager;
	}

	public final void run() {
		do {
			if (RestoreTaskManager.stopped)
				break;
			// RestoreTaskManager.instance is the same object passed in as owner, since getInstance
			// creates it before starting this thread.
			String appPkgName = RestoreTaskManager.instance.dequeue();
			if (appPkgName != null) {
				Message msg = owner.handler.obtainMessage();
				msg.what = MSG_START;
				msg.obj = appPkgName;
				owner.handler.sendMessage(msg);
				
				Log.e("RESTORE", "restoring>>> " + appPkgName);
				AppDataController2.restoreAppDataFromSdcard(appPkgName);
				
				// After the restore, the package's leftover .tar under the backup data directory
				// is deleted if present.
				String backupRootDir = "/data/data/com.qihoo360.transfer/qikubackup/data";
			    String appDataFileName = appPkgName + ".tar";
			    String appBackupDataFilePath = backupRootDir + File.separator + appDataFileName;
				File appBackupDataFileFilePath = new File(appBackupDataFilePath);
				if (appBackupDataFileFilePath.exists()) {	
					boolean deleteResult = appBackupDataFileFilePath.delete();
					Log.e("deleteAppData", "[CMD_Result]" + deleteResult);
				}
				msg = owner.handler.obtainMessage();
				msg.what = MSG_END;
				msg.obj = appPkgName;
				owner.handler.sendMessage(msg);
				Log.e("RESTORE", "restored>>> " + appPkgName);
				// Releasing the name after MSG_END lets enqueue accept the same package again.
				synchronized (owner.inProgress) {
					owner.inProgress.remove(appPkgName);
				}
				continue;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}

	final RestoreTaskManager owner;
	public static final int  MSG_START = 101;
	public static final int  MSG_END   = 102;
}
