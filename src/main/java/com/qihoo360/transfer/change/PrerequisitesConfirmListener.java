/*
 * Button action on the prerequisites screen's dialog that starts downloads for the selected items
 * by the same rule as the cancel path: downState 0 or 1 and needsDownload true.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

final class PrerequisitesConfirmListener implements DialogInterface.OnClickListener {
    final ChangePrerequisitesDownLoadActivity activity;

    PrerequisitesConfirmListener(ChangePrerequisitesDownLoadActivity preActivity) {
        activity = preActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int size = activity.items.size();
        for (int j = 0; j < size; j++) {
            ChangeItem change_item = (ChangeItem) activity.items.get(j);
            if (change_item.selected) {
                // needsDownload is evaluated for every selected item, updating currentSize, before
                // downState decides whether to start it.
                boolean needsDownload = change_item.needsDownload();
                if ((change_item.downState == 0 || change_item.downState == 1)
                        && needsDownload)
                    activity.downloadManager.startDownload(change_item);
            }
        }
    }
}
