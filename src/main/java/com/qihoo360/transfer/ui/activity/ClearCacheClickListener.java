/*
 * Dialog confirmation that clears the app cache through the AppManager service and then has the
 * activity refresh its list.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppServiceProvider;

final class ClearCacheClickListener implements DialogInterface.OnClickListener
{
    ClearCacheClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        ((AppManager) AppServiceProvider.getInstance(activity).getService(AppManager.class)).clearCache();
        // Refresh runs after clearCache returns so the activity rebuilds from the cleared cache.
        ReceiveSoftActivity.refreshAfterClearCache(activity);
    }

    final ReceiveSoftActivity activity;
}
