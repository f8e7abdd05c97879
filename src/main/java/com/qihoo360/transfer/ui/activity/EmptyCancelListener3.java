package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel listener that ignores the cancel event, leaving only the dialog's default cancel
 * handling.
 */
final class EmptyCancelListener3 implements DialogInterface.OnCancelListener {

    final TransferEraseActivity activity;

    EmptyCancelListener3(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
