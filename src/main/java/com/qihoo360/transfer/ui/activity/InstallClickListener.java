/*
 * Dialog button handler that starts or continues downloading one SoftItem through the app-store
 * SDK. Unless resuming, it first records the download info. If the SDK already has a task for the
 * package, that task is resumed; otherwise a new download starts. Action 4 uses the item's
 * alternate download URL, passes true as the last flag and shows a start toast. Any other action
 * uses downloadUrl and passes true only for action 1.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.SoftItem;

// 安装某项
final class InstallClickListener implements DialogInterface.OnClickListener {
    final ReceiveSoftActivity activity;
    private final boolean resume;
    private final SoftItem item;
    private final int action;

    InstallClickListener(ReceiveSoftActivity activity, boolean resume, SoftItem softItem, int action) {
        this.activity = activity;
        this.resume = resume;
        this.item = softItem;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 记录安装信息
        if (!resume)
            activity.recordDownloadInfo(item, action);

        if (action == 4) {// 继续下载
            DownloadItem existItem = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.packageName);
            if (existItem != null) {
                SDKManager.getInstance().downloadProxy.resumeDownload(existItem);
            } else {
                SDKManager.getInstance().download(activity, false, item.packageName, item.imageUrl, item.packageName, item.altDownloadUrl,
                                                  item.size, item.md5, item.versionCode, item.extra, true);
            }
            Toast.makeText(activity, activity.getString(R.string.action_down_start), Toast.LENGTH_SHORT).show();
        } else {
            boolean isEnforce = false;
            // Example: action 1 passes true as isEnforce, while actions 2 or 3 pass false.
            if (action == 1) {
                isEnforce = true;
            }
            DownloadItem existItem = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.packageName);
            // Unlike the action 4 branch, this path shows no toast.
            if (existItem != null) {
                SDKManager.getInstance().downloadProxy.resumeDownload(existItem);
            } else {
                SDKManager.getInstance().download(activity, false, item.packageName, item.imageUrl, item.packageName, item.downloadUrl,
                                                  item.size, item.md5, item.versionCode, item.extra, isEnforce);
            }
        }
    }
}
