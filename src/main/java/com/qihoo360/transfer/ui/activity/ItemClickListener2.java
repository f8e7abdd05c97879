/*
 * Handles the action on a soft-list row by looking up the stored download task for the row's
 * package. A finished task whose file exists is launched if the app is installed and installed
 * otherwise. A task in state 4 shows a toast and stops. Every other case ends in
 * downloadOrResume(item, false, 4).
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.transfer.ui.view.ItemCallback;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.io.File;

public final class ItemClickListener2 implements ItemCallback {
    final ReceiveSoftActivity activity;

    public ItemClickListener2(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemEvent(SoftItem item) {
        // Rows without action text are ignored entirely.
        if (!TextUtils.isEmpty(item.actionText)) {
            DownloadTaskDb taskDb = DownloadTaskDb.getInstance(this.activity);
            DownloadTaskInfo task = taskDb.getTaskByOtherName(item.packageName);
            if (task != null) {
                if (task.getDownloadState() == 5
                        && task.getDownloadSize() > 0L) {
                    // The path joins the task's local path, the platform separator and its file
                    // name.
                    String filePath = (new StringBuilder(String.valueOf(task
                            .getLocalPath()))).append(File.separator).append(
                            task.getFileName()).toString();
                    if (TextUtils.isEmpty(filePath)) {
                        Toast.makeText(this.activity, "unknow error",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(filePath);
                    if (file.exists()) {
                        int versionCode = 0;
                        // With no versionCode on the row, 0 is passed to the installed check.
                        if (!TextUtils.isEmpty(item.versionCode)) {
                            versionCode = Integer.parseInt(item.versionCode);
                        }
                        if (AppUtils.isAppInstalled(item.packageName, versionCode)) {
							this.activity.doLaunchApplication(item.packageName);
                        } else {
                            // onInstallStarted is told right after the install request for the APK
                            // file.
                            this.activity.doInstallApkFile(filePath, task
                                    .getOtherName());
                            this.activity.onInstallStarted();
                        }
                        return;
                    } else {
                        // When the file is missing, the toast is shown and control falls through
                        // to downloadOrResume, so the download starts again.
                        Toast.makeText(this.activity, this.activity
                                .getString(2131427945),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (task.getDownloadState() == 4) {
                    Toast.makeText(
                            this.activity,
                            this.activity.getString(2131427922),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached when there is no task, when its state is neither 5 with bytes nor 4, or when
            // the file was missing.
            this.activity.downloadOrResume(item, false, 4);
        }
    }
}
