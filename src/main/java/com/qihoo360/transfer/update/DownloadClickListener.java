/*
 * Click handler for the update button that either installs an already downloaded copy of the app
 * or starts or resumes its download through the app-store SDK, then closes the update screen.
 * Installation happens only when the SDK's record has status 200, the same version code and size
 * as the offered SoftItem, and a local file whose length matches. In that case the screen closes
 * without recording a download task. Every other path records the task with
 * UpdateSelfActivity.recordDownloadTask before closing.
 */
package com.qihoo360.transfer.update;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener
{
    private final SoftItem softItem;
    final UpdateSelfActivity activity;
    
    DownloadClickListener(UpdateSelfActivity activity, SoftItem item)
    {
        this.softItem = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The lookup is by package name only, so a record left by an older download of this app is
        // also found here.
        DownloadItem item = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(softItem.packageName);
        
        if (item != null) 
        {
            if (item.status == 200) 
            {
                // Both version and size must match the offer. A finished download of an older
                // version code falls through to resumeDownload.
                if (item.versionCode == softItem.versionCode && item.finishedSize == softItem.fileSize) 
                {
                  File downloadFile = new File(item.localPath);
                  // This guards against a file that was deleted or is partly written. For example,
                  // a 10,485,000-byte file against a finishedSize of 10,485,760 is not installed.
                  if (downloadFile.exists() && downloadFile.length() == item.finishedSize) 
                  {
                    if (DeviceCheck.isSilentInstallSupported()) 
                    {
                      InstallTask task = new InstallTask();
                      task.filePath = item.localPath;
                      task.pkgName = softItem.packageName;
                      InstallTaskManager.getInstance().addInstallTask(task);
                      TransferApplication.getInstance().pendingItems.put(softItem.packageName, 1);
                    } else 
                    {
                      Uri uri = Uri.fromFile(new File(item.localPath));
                      Intent intent = new Intent(Intent.ACTION_VIEW);
                      intent.setDataAndType(uri, "application/vnd.android.package-archive");
                      // NEW_TASK lets the installer run as its own task while this activity
                      // finishes right after.
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      activity.startActivity(intent);
                    }
                    
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_out, R.anim.push_down_out);
                    
                    // Returning here skips recordDownloadTask, so a completed install is not
                    // logged as a new download.
                    return;
                  }
                  // The checks nest without else, so one failure logs every enclosing message in
                  // turn, from File to versionCode to resumeDownload.
                  Log.e("UpdateSelfActivity", "[onClick][if][File]");
                }
                Log.e("UpdateSelfActivity", "[onClick][if][versionCode]");
            } 
            // Anything short of a complete, matching download is resumed
            Log.e("UpdateSelfActivity", "[onClick][if][resumeDownload]");
            SDKManager.getInstance().downloadProxy.resumeDownload(item);
        } 
        else
        {
            Log.e("UpdateSelfActivity", "[onClick][if][download]");
            // No SDK record exists, so a fresh download starts from the SoftItem's URL, size and
            // version.
            SDKManager.getInstance().download(activity, false, softItem.packageName, null, softItem.packageName, softItem.downloadUrl,
                                              softItem.fileSize, null, softItem.versionCode, softItem.versionName, false);
        }
        
        UpdateSelfActivity.recordDownloadTask(activity, softItem);
        
        activity.finish();
        activity.overridePendingTransition(R.anim.push_out, R.anim.push_down_out);
    }
}
