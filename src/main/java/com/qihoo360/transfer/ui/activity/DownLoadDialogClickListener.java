package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Button listener for a download center dialog whose onClick does nothing, so the press only
 * closes the dialog.
 */
final class DownLoadDialogClickListener implements DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;

    DownLoadDialogClickListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
