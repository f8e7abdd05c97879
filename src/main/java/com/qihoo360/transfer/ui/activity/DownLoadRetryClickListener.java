/*
 * Button listener for a download center dialog that hands the press to the activity's static
 * clearInstalledItems.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DownLoadRetryClickListener implements DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;

    DownLoadRetryClickListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs clearInstalledItems whichever button was pressed.
        DownLoadCenterAcitivity.clearInstalledItems(this.activity);
    }
}
