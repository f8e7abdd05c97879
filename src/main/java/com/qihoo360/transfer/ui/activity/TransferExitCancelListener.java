/*
 * Cancel callback for the transfer exit dialog. Its body is empty, so cancelling keeps the
 * transfer screen and its services running.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class TransferExitCancelListener implements DialogInterface.OnCancelListener {

    final TransferActivity transferActivity;

    TransferExitCancelListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
    }
}
