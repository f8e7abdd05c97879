/*
 * Cancel callback bound to TransferActivity with an empty body. Cancelling the dialog it is
 * attached to runs no code.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class TransferNoopCancelListener implements DialogInterface.OnCancelListener {

    final TransferActivity transferActivity;

    TransferNoopCancelListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
    }
}
