/*
 * Cancel callback for the transfer close dialog. Cancelling deletes the export files through
 * TransferFileUtils.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.util.TransferFileUtils;

final class TransferCloseCancelListener implements DialogInterface.OnCancelListener {

    final TransferActivity transferActivity;

    TransferCloseCancelListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TransferFileUtils.deleteExportFiles();
    }
}
