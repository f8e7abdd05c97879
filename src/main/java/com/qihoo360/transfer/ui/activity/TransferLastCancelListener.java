/*
 * Cancel callback bound to TransferActivity with an empty body. Cancelling the dialog triggers no
 * further action.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class TransferLastCancelListener implements android.content.DialogInterface.OnCancelListener {

    final TransferActivity transferActivity;

    TransferLastCancelListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
    }
}
