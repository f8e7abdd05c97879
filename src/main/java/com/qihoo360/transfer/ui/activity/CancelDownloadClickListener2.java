/*
 * Dialog confirmation that removes a soft item from the receive list and, for an item still
 * downloading, cancels its download and deletes its stored task.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.DownloadTaskDb;

final class CancelDownloadClickListener2 implements DialogInterface.OnClickListener
{
    CancelDownloadClickListener2(ReceiveSoftActivity activity, SoftItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Removal comes first and is unconditional, so the row goes away even when the item is not
        // downloading or the download service is absent.
        activity.receiveSoftList.removeItem(item);
        if ((item != null) && (item.downloading) && (!TextUtils.isEmpty(item.packageName)) && (!TextUtils.isEmpty(item.fileName))
                && (SDKManager.getInstance() != null))
        {
            try
            {
                DownloadItem downLoadItemByPackageName = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.packageName);
                SDKManager.getInstance().downloadProxy.cancelDownload(downLoadItemByPackageName);
            } catch (Exception e)
            {
                Log.e("cancelDownload", "[ReceiveSoft][showDownLoadOrDelete]" + e);
            }
            // This is inside the guard, so when SDKManager.getInstance() is null the stored task
            // row is kept.
            DownloadTaskDb.getInstance(activity).deleteTaskByOtherName(item.packageName);
        }
    }

    final ReceiveSoftActivity activity;
    private final SoftItem item;
}
