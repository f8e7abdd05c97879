/*
 * Confirm-button handler that starts or resumes every listed download whose status lies between 1
 * and 4, reports each one, then closes the confirmation dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

final class PreDownLoadConfirmListener implements DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;

    PreDownLoadConfirmListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.items != null && activity.items.size() > 0) {
            int size = activity.items.size();
            for (int i = 0; i < size; i++) {
                DownloadInfo info = (DownloadInfo) activity.items.get(i);
                // Only items with a status of 1 to 4 inclusive are acted on; all others, including
                // status 0, are skipped.
                if (info.status > 0 && info.status <= 4) {
                    // An existing download record for the package is resumed rather than
                    // restarted; only when none is found is a new download started from the item's
                    // URL and total size.
                    DownloadItem item = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(info.packageName);
                    if (item != null) {
                        SDKManager.getInstance().downloadProxy.resumeDownload(item);
                    }
                    else {
                        SDKManager.getInstance().download(activity, false,
                                info.packageName, null, info.packageName,
                                info.downloadUrl, info.totalSize, null, null, null, false);
                    }
                    // Each item started or resumed is reported through the activity, once per item
                    // for each click.
                    activity.reportItem(info);
                }
            }
        }
        
        // 关闭确认询问框
        activity.confirmDialog.dismiss();
    }
}
