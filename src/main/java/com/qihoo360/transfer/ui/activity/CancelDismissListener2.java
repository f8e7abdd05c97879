/*
 * Cancel listener whose onCancel does nothing, so cancelling the dialog only runs the dialog's own
 * handling.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class CancelDismissListener2 implements DialogInterface.OnCancelListener {

    final TransferEraseActivity activity;

    CancelDismissListener2(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
