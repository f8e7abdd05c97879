/*
 * Dialog handler that resumes the SDK download task for one SoftItem, or starts a new one from its
 * downloadUrl when the SDK has none. It then records the download with action type 3 and shows the
 * start toast.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.SoftItem;

// 继续下载
final class ResumeDownloadClickListener implements DialogInterface.OnClickListener {
    final ReceiveSoftActivity activity;
    private final SoftItem item;
    private final int actionType;

    ResumeDownloadClickListener(ReceiveSoftActivity activity, SoftItem softItem) {
        this.activity = activity;
        this.item = softItem;
        // actionType is fixed at 3 for every instance and is only passed to recordDownloadInfo.
        this.actionType = 3;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadItem existItem = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.packageName);
        if (existItem != null) {
            SDKManager.getInstance().downloadProxy.resumeDownload(existItem);
        } else {
            // A new download passes null for image URL, md5 and extra, and false for the last
            // flag, unlike InstallClickListener.
            SDKManager.getInstance().download(activity, false, item.packageName, null, item.packageName, item.downloadUrl,
                                              item.size, null, item.versionCode, null, false);
        }
        // 记录下载信息
        activity.recordDownloadInfo(item, actionType);
        Toast.makeText(activity, activity.getString(R.string.action_down_start), Toast.LENGTH_SHORT).show();
    }
}
