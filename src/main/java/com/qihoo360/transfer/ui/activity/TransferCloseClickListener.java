/*
 * Button callback for the transfer close dialog. A click deletes the export files through
 * TransferFileUtils, the same as cancelling.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.util.TransferFileUtils;

final class TransferCloseClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferCloseClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransferFileUtils.deleteExportFiles();
    }
}
