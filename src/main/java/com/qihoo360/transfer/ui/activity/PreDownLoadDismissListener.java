/*
 * Button handler that dismisses the activity's alertDialog; the which argument is ignored, so
 * every button wired to it behaves alike.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class PreDownLoadDismissListener implements DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;

    PreDownLoadDismissListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }
}
