/*
 * Cancel listener that ignores the dialog it receives and dismisses PreDownLoadActiviry's current
 * alertDialog instead.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class PreDownLoadDialogCancelListener implements DialogInterface.OnCancelListener {
    final PreDownLoadActiviry activity;

    PreDownLoadDialogCancelListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.alertDialog.dismiss();
    }
}
