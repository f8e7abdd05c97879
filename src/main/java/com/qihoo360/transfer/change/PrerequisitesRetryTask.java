/*
 * Delayed network check for the prerequisites screen: without a connection it shows the network
 * dialog again, and with one it starts each selected item whose downState is 0 or 1 and whose file
 * is incomplete.
 */
package com.qihoo360.transfer.change;

import com.norrinix.util.NetworkUtils;

final class PrerequisitesRetryTask implements Runnable {
    final ChangePrerequisitesDownLoadActivity activity;

    PrerequisitesRetryTask(ChangePrerequisitesDownLoadActivity preActivity) {
        activity = preActivity;
    }

    @Override
    public final void run() {
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            ChangePrerequisitesDownLoadActivity
                    .showNetworkDialog(activity);
        } else {
            int size = activity.items.size();
            for (int j = 0; j < size; j++) {
                ChangeItem item = (ChangeItem) activity.items.get(j);
                if (item.selected) {
                    // needsDownload runs for each selected item before the state check and
                    // refreshes its currentSize.
                    boolean flag = item.needsDownload();
                    if ((item.downState == 0 || item.downState == 1) && flag)
                        activity.downloadManager.startDownload(item);
                }
            }
        }
    }
}
