/*
 * Cancel listener for a DownLoadCenterAcitivity dialog with an empty body, so cancelling takes no
 * further action on the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DownLoadCancelListener implements DialogInterface.OnCancelListener {

    final DownLoadCenterAcitivity activity;

    DownLoadCancelListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }

}
