/*
 * Restore listener that records restore progress in the receive list: a restore in progress adds a
 * category 1 entry, a finished one adds a category 2 entry with a different status string. Neither
 * entry is removable or starts checked.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.RestoreListener;

final class ReceiveSoftItemCallback implements RestoreListener
{
    final ReceiveSoftActivity activity;

    ReceiveSoftItemCallback(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRestoring(String packageName)
    {
        SoftItem item = new SoftItem();
        item.packageName = packageName;
        item.statusText = activity.getString(2131427370);
        item.category = 1;
        item.removable = false;
        item.checked = false;
        // Sets no state or description, unlike the entries DownloadStateCallback adds.
        activity.receiveSoftList.addItem(item);
    }

    @Override
    public final void onRestored(String packageName)
    {
        SoftItem item = new SoftItem();
        item.packageName = packageName;
        item.statusText = activity.getString(2131427968);
        item.category = 2;
        item.removable = false;
        item.checked = false;
        activity.receiveSoftList.addItem(item);
    }
}
