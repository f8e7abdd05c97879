/*
 * Confirms the removal of one row from the received-apps list. It deletes the row's file and
 * removes the row. For a row that is still downloading, it either cancels the app-store SDK task
 * and its database record, or drops the package from NeedDownManager, depending on whether the row
 * has a download URL. Any exception is logged and swallowed, so a failure part-way can leave the
 * row removed while its download state remains.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NeedDownManager;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.DownloadTaskDb;

import java.io.File;

/** 删除某项点击监听器 */
final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final ReceiveSoftActivity activity;
    /**
     * Raw list position; header views are subtracted before it is used.
     */
    private final int position;

    CancelDownloadClickListener(ReceiveSoftActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Example: with one header view, position 3 maps to item index 2.
            int realPosition = position - activity.receiveSoftList.getHeaderViewsCount();
            SoftItem removedItem = activity.receiveSoftList.getItem(realPosition);
            // The item is read before removeItem so that its file path and download state are
            // still available afterwards.
            if (removedItem != null && removedItem.filePath != null) {
                File file = new File(removedItem.filePath);
                if (file.exists()) file.delete();
            }
            activity.receiveSoftList.removeItem(realPosition);
            if (removedItem != null && removedItem.downloading && !TextUtils.isEmpty(removedItem.downloadUrl) && !TextUtils.isEmpty(removedItem.packageName)) {
                if ( SDKManager.getInstance() != null ) {
                    try {
                        // 删除下载任务
                        DownloadItem locatedItem = SDKManager.getInstance().downloadProxy
                                                   .findDownloadItemByPackageName(removedItem.packageName);
                        // Errors from the SDK lookup or cancel are logged here and do not stop the
                        // database cleanup below.
                        SDKManager.getInstance().downloadProxy.cancelDownload(locatedItem);
                    } catch (Exception e) {
                        Log.e("cancelDownload", "[ReceiveSoft][tipsDialogShow]" + e);
                    }
                }
                DownloadTaskDb downTask = DownloadTaskDb.getInstance(activity);
                downTask.deleteTaskByOtherName(removedItem.packageName);
                int networkType = NetworkHelper.getNetworkTypeDetail();
                // Only network type 1 from getNetworkTypeDetail restarts DownloadManager's sync.
                if ( networkType == 1 ) {
                    DownloadManager.getInstance().startSync();
                }
            }
            // Rows that are downloading but have no URL are tracked by NeedDownManager instead, so
            // they are removed there by package name.
            if (removedItem != null && removedItem.downloading && TextUtils.isEmpty(removedItem.downloadUrl)) {
                NeedDownManager.removeNeedDown(removedItem.packageName);
            }
        } catch (Exception e) {
            Log.e("tipsDialogShow", "[onClick]" + e);
        }
    }

}
