/*
 * Cancelling the circle list dialog without picking a circle stops and finishes the receive
 * activity, tagging the call with the dialog's name.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ConnectDialogCancelListener implements DialogInterface.OnCancelListener {

    final ReceiveDataActivity activity;

    ConnectDialogCancelListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.stopAndFinish("showListViewDialog");
    }
}
