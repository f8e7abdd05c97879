/*
 * Runnable that clears matching entries from the receive list: it picks them, deletes their local
 * files or cancels their downloads, removes them and refreshes the screen. Picking happens in one
 * pass and removal in a second, so the list is not changed while the for-each loop walks it.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.DownloadTaskDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DeleteAllInstalledAppsTask implements Runnable
{
    DeleteAllInstalledAppsTask(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        List<SoftItem> items = activity.receiveSoftList.getItems();
        List<SoftItem> toDelList = new ArrayList<SoftItem>();
        File file = null;
        for (SoftItem item : items)
        {
            // Downloading items are picked only in state 103; the two tests exclude each other
            // through the downloading flag, so no item is collected twice.
            if (item.downloading && item.state == 103)
            {
                toDelList.add(item);
            }
            // Items not downloading match by status text against the same string resource that
            // DownloadStateCallback and ReceiveSoftItemCallback set on entries they add; the file
            // at their localPath is deleted right away.
            if (!item.downloading && item.statusText.equals(activity.getString(2131427370)))
            {
                toDelList.add(item);
                file = new File(item.localPath);
                if (file.exists())
                {
                    file.delete();
                }
            }
        }
        if (toDelList.size() > 0)
        {
            for (SoftItem toDelItem : toDelList)
            {
                // Only downloading entries need their download cancelled and their task row
                // deleted; the others already lost their file above.
                if (toDelItem.downloading)
                {
                    if (SDKManager.getInstance() != null)
                    {
                        /** Cancel the pending download. */
                        try
                        {
                            DownloadItem downloadItem = SDKManager.getInstance().downloadProxy
                                    .findDownloadItemByPackageName(toDelItem.packageName);
                            SDKManager.getInstance().downloadProxy.cancelDownload(downloadItem);
                        }
                        catch (Exception e)
                        {
                            Log.e("cancelDownload", "[ReceiveSoft][deleteAllInstalledApp]" + e);
                        }
                    }
                    DownloadTaskDb.getInstance(activity).deleteTaskByOtherName(toDelItem.packageName);
                }
            }
            items.removeAll(toDelList);
            activity.receiveSoftList.notifyChanged();
        }
        else
        {
            // With nothing matched the list is left unchanged and a short toast is shown instead.
            Toast.makeText(activity, activity.getString(2131427958), Toast.LENGTH_SHORT).show();
        }
        // Both refreshes run in either branch.
        ReceiveSoftActivity.refreshAfterDelete(activity);
        activity.refreshBottomBar();
    }

    /** Receive soft activity. */
    final ReceiveSoftActivity activity;
}
