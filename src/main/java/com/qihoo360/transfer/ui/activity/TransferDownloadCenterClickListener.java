/*
 * Dialog button callback that opens DownLoadCenterAcitivity from TransferActivity with an explicit
 * intent. No extras or flags are passed, so the download screen starts from its default state.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class TransferDownloadCenterClickListener implements android.content.DialogInterface.OnClickListener {
    final TransferActivity transferActivity;

    TransferDownloadCenterClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent appstoreIntent = new Intent();
        appstoreIntent.setClass(transferActivity, DownLoadCenterAcitivity.class);
        transferActivity.startActivity(appstoreIntent);
    }
}
