/*
 * Cancel callback bound to TransferActivity with an empty body. It performs no work when its
 * dialog is cancelled.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class TransferOtherCancelListener implements DialogInterface.OnCancelListener {

    final TransferActivity transferActivity;

    TransferOtherCancelListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
    }
}
