package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel listener for a download center dialog; cancelling runs no code beyond the dialog's own
 * closing.
 */
final class DownLoadDialogCancelListener implements DialogInterface.OnCancelListener {
    final DownLoadCenterAcitivity activity;

    DownLoadDialogCancelListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
