/*
 * Cancel listener for a receive screen dialog with an empty body. Cancelling only closes the
 * dialog and leaves ReceiveDataActivity unchanged.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ReceiveDialogCancelListener implements DialogInterface.OnCancelListener {

    final ReceiveDataActivity activity;

    ReceiveDialogCancelListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
