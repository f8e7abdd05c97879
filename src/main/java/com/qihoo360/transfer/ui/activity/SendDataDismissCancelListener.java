/*
 * Cancel listener with an empty onCancel, so cancelling the dialog it is attached to runs no code
 * here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendDataDismissCancelListener implements DialogInterface.OnCancelListener {
    final SendDataActivity activity;

    SendDataDismissCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }

}
