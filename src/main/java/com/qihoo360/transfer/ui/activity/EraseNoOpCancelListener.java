/*
 * Dialog cancel listener holding the erase activity; its onCancel body is empty, so cancelling
 * runs nothing here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class EraseNoOpCancelListener implements DialogInterface.OnCancelListener {
    final EraseActivity activity;

    EraseNoOpCancelListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
