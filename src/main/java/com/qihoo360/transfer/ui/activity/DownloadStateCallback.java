/*
 * Download callback that mirrors download progress into the receive list: a started download adds
 * a non-removable category 1 entry in state 103 and may start auto-install, while a paused one
 * adds a removable category 2 entry in state 5. Both keep activity.pendingList, a list of local
 * file paths, in step with the entry the list holds for that id.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadCallback;
import com.qihoo360.transfer.ui.view.SoftItem;

import java.util.List;

final class DownloadStateCallback implements DownloadCallback
{
    final ReceiveSoftActivity activity;

    DownloadStateCallback(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStarted(String id)
    {
        SoftItem item = new SoftItem();
        item.packageName = id;
        item.statusText = activity.getString(2131427370);
        item.description = "";
        item.state = 103;
        item.removable = false;
        item.checked = false;
        item.category = 1;
        activity.receiveSoftList.addItem(item);

        if (activity.autoInstalling)
        {
            ReceiveSoftActivity.startAutoInstall(activity);
            activity.refreshBottomBar();
        }

        // The item built above sets no localPath, so a path can only come from the entry findItem
        // returns for this id.
        SoftItem item2 = activity.receiveSoftList.findItem(id);
        if ((item2 != null) && (item2.localPath != null))
        {
            activity.pendingList.add(item2.localPath);
        }
    }

    @Override
    public final void onPaused(String id)
    {
        SoftItem item = new SoftItem();
        item.packageName = id;
        item.statusText = activity.getString(2131427867);
        item.description = activity.getString(2131427876);
        item.state = 5;
        item.removable = true;
        item.checked = false;
        item.category = 2;
        activity.receiveSoftList.addItem(item);

        if (activity.autoInstalling)
        {
            activity.refreshBottomBar();
        }

        SoftItem item2 = activity.receiveSoftList.findItem(id);
        if ((item2 != null) && (item2.localPath != null))
        {
            boolean isExist = false;
            // Scans the whole list; remove below then drops only the first equal path, so a path
            // added twice leaves one copy.
            for (String name : (List<String>) activity.pendingList)
            {
                if (name.equals(item2.localPath))
                {
                    isExist = true;
                }
            }
            if (isExist)
            {
                activity.pendingList.remove(item2.localPath);
            }
        }
    }

    /**
     * A failure leaves the list and pendingList unchanged.
     */
    @Override
    public final void onFailed(String packageName)
    {
    }
}
