/*
 * Handles a download-complete event from EventCenter by writing the finished size and file
 * location into the task's DownloadTaskDb row, then either queuing a silent install through
 * InstallTaskManager or opening the system package installer. It also posts analytics events
 * chosen by the task's stored source type. The update arguments are read by position, so the event
 * array must keep the layout the indices here expect. It reads pendingPackages from the
 * DownloadManager it was built with, and in default mode 1 it finishes by starting a
 * RetryDownloadThread that restarts up to five stored tasks.
 */
package com.qihoo360.transfer.download.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.event.EventCenter;

import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.dot.DotUtils;
import com.qihoo360.transfer.util.BackupHelper;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public final class DownloadCompleteObserver implements EventCenter.Observer {
    /**
     * Owning manager: its pendingPackages decides whether a notification is posted, and
     * RetryDownloadThread reaches the manager through this field.
     */
    final DownloadManager downloader;

    public DownloadCompleteObserver(final DownloadManager
		downloader1) { this.downloader =
				downloader1; }

    @Override
    public final void update(final int n, final Object... array) {
        final DownloadTaskInfo downloadTaskinfo1;
		// array: [0] file id, [1] status, [2] downloaded size, [3] file size, [4] package name, [6] url, [7] file path
		(downloadTaskinfo1 = new DownloadTaskInfo()).setFileId(new StringBuilder(String.valueOf((String) array[0])).toString());
        downloadTaskinfo1.setUrl((String) array[6]);
        // The fixed state 5 is stored for every event this observer receives, whatever the sizes
        // say.
        downloadTaskinfo1.setDownloadState(5);
        final long downloadSize = (Long) array[2];
        final long fileSize = (Long) array[3];
        downloadTaskinfo1.setDownloadSize(downloadSize);
        downloadTaskinfo1.setFileSize(fileSize);
        final String filePath = (String) array[7];
        // array[7] must be non-null here, since trim() is called on it without the emptiness check
        // the status observer does first.
        final File apkFile = new File(filePath.trim());
        if (apkFile.exists()) {
            final String fileName = apkFile.getName();
            // File name and parent directory (with trailing separator) go into separate fields,
            // and are set only when the file is on disk.
            final String parentPathWithSeparator = FileUtils2.getParentPathWithSeparator(apkFile.getPath());
            downloadTaskinfo1.setFileName(fileName);
            downloadTaskinfo1.setLocalPath(parentPathWithSeparator);
        }
        // The package name is the row key for updateState; when it is empty the write is skipped
        // and only an error is logged.
        if (!TextUtils.isEmpty((String) array[4])) {
            downloadTaskinfo1.setOtherName((String) array[4]);
            DownloadTaskDb.getInstance(TransferApplication.getInstance()).updateState(downloadTaskinfo1);
        } else {
            Log.e("MyCompleteOb", "[update][data4] is empty");
        }
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onEvent(TransferApplication.getInstance(), "HL_DownLoad_Complete");
        }
        int eventType = 0;
        final DownloadTaskInfo downloadTaskInfo2;
        // The task is read back by package name to get the source type, show name and package that
        // the event array does not carry; a null result skips all install steps below.
        final String sourceType = (downloadTaskInfo2 = DownloadTaskDb.getInstance(TransferApplication.getInstance()).findTaskByOtherName((String) array[4])) != null ? downloadTaskInfo2.getSourceType() : null;
        final boolean hasSourceType = sourceType != null;
        int sourceTypeValue = 0;
        if (hasSourceType) {
            try {
                // A non-numeric source type is logged and left at 0, which later matches no switch
                // case, so no per-source install event is sent.
                sourceTypeValue = Integer.parseInt(sourceType);
            } catch (Exception ex) {
                Log.e("DownLoadManager", "[Exception][sourceType]" + ex);
            }
        }
		// Install steps run only when the downloaded file still exists and its task was found.
		if (downloadTaskInfo2 != null && !TextUtils.isEmpty((CharSequence) filePath) && new File(filePath).exists()) {
            // On the silent path the task takes the APK path, the package name and the source
            // type. pendingItems is keyed by that package name.
            if (DeviceCheck.canInstallSilently() && !downloadTaskInfo2.getOtherName().equalsIgnoreCase("com.qihoo360.transfer")) {
                // The app's own package never takes this branch: it always goes to the system
                // installer instead.
                final InstallTask installTask = new InstallTask();
                installTask.filePath = filePath;
                installTask.pkgName = downloadTaskInfo2.getOtherName();
                installTask.type = downloadTaskInfo2.getSourceType();
                InstallTaskManager.getInstance().addInstallTask(installTask);
                TransferApplication.getInstance().pendingItems.put(installTask.pkgName, 1);
            } else {
                // Before launching the installer, true is stored under the application's userAgent
                // key in the "autoinstll" preferences; commit() writes synchronously on this
                // thread.
                final SharedPreferences.Editor edit = TransferApplication
						.getInstance().getSharedPreferences("autoinstll", Context.MODE_PRIVATE)
						.edit();
                edit.putBoolean(TransferApplication.getInstance().userAgent,
						true);
                edit.commit();
                Uri fromFile = Uri.fromFile(new File(filePath));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(fromFile,
						"application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                // started from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TransferApplication.getInstance().startActivity(intent);
                if (!BackupHelper.isUi360()) {
                    // A notification is posted only off restricted ROMs, never for the app's own
                    // package, and only for packages DownloadManager still lists in
                    // pendingPackages.
                    if (!DeviceCheck.isRestrictedRom() && !downloadTaskInfo2.getOtherName().equalsIgnoreCase("com.qihoo360.transfer") && this.downloader.pendingPackages.contains(downloadTaskInfo2.getOtherName())) {
                        final DownloadManager downloadManager = this.downloader;
                        final String showName = downloadTaskInfo2.getShowName();
                        final String otherName = downloadTaskInfo2.getOtherName();
                        downloadTaskInfo2.getIconUrl();
                        DownloadManager.showDownloadNotification(filePath, showName, otherName);
                    }
                }
            }
            // Runs after either install path, before the analytics events.
            DotUtils.postNormalDotInfo(downloadTaskInfo2, 2);
            if (TransferApplication.defaultMode != 2) {
                // Source types 1, 2, 3, 4 and 6 each map to the same eventType; any other value,
                // including the 0 default, leaves eventType 0 and sends nothing. Example: a stored
                // sourceType "3" parses to 3, eventType becomes 3 and HL_Install_App_TJ is sent.
                switch (sourceTypeValue) {

                    case 1: {
                        eventType = 1;
                        break;
                    }
                    case 2: {
                        eventType = 2;
                        break;
                    }
                    case 3: {
                        eventType = 3;
                        break;
                    }
                    case 4: {
                        eventType = 4;
                        break;
                    }
                    case 6: {
                        eventType = 6;
                        break;
                    }
                }
                switch (eventType) {
                    default: {
                        break;
                    }
                    case 4: {
                        MobclickAgent.onEvent(TransferApplication.getInstance(), "HL_Install_App_SJ");
                        break;
                    }
                    case 3: {
                        MobclickAgent.onEvent(TransferApplication.getInstance(), "HL_Install_App_TJ");
                        break;
                    }
                    case 6: {
                        MobclickAgent.onEvent(TransferApplication.getInstance(), "HL_Install_App_QK");
                        break;
                    }
                    case 2: {
                        MobclickAgent.onEvent(TransferApplication.getInstance(), "HL_Install_App_ZJBB");
                        break;
                    }
                    case 1: {
                        MobclickAgent.onEvent(TransferApplication.getInstance(), "HL_Install_App_FLASH");
                        break;
                    }
                }
            }
        }
        // Runs whether or not the install steps ran, so in mode 1 every completion event, even one
        // with a missing file, starts another retry pass.
        if (TransferApplication.defaultMode == 1) {
            new RetryDownloadThread(this).start();
        }
    }
}
