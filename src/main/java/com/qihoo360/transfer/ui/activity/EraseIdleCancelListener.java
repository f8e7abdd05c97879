/*
 * Dialog cancel listener holding the erase activity; onCancel is empty, so dismissing by cancel
 * runs no code here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class EraseIdleCancelListener implements DialogInterface.OnCancelListener {
    final EraseActivity activity;

    EraseIdleCancelListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
