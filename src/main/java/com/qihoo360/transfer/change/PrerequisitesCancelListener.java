/*
 * Cancel action of the prerequisites screen's confirm dialog: it dismisses the dialog, then starts
 * each selected item whose downState is 0 or 1 and whose local file is incomplete.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

final class PrerequisitesCancelListener implements DialogInterface.OnCancelListener {
    final ChangePrerequisitesDownLoadActivity activity;

    PrerequisitesCancelListener(
            ChangePrerequisitesDownLoadActivity preActivity) {
        activity = preActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.confirmDialog.dismiss();
        int size = activity.items.size();
        for (int i = 0; i < size; i++) {
            ChangeItem item = (ChangeItem) activity.items.get(i);
            if (item.selected) {
                // needsDownload runs before the state check, so each selected item's currentSize
                // is refreshed even when it is not started.
                boolean flag = item.needsDownload();
                if ((item.downState == 0 || item.downState == 1) && flag)
                    activity.downloadManager.startDownload(item);
            }
        }

    }
}
