/*
 * Dialog button listener that opens DownLoadCenterAcitivity from the erase screen; the pressed
 * button (which) is ignored, so every button it is set on does the same.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class DownloadCenterClickListener implements DialogInterface.OnClickListener {

    final TransferEraseActivity activity;

    DownloadCenterClickListener(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, DownLoadCenterAcitivity.class);
        activity.startActivity(intent);
    }
}
