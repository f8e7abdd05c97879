/*
 * Dialog click listener holding the erase activity; its onClick body is empty, so pressing the
 * button runs no code here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class EraseIdleClickListener implements DialogInterface.OnClickListener {
    final EraseActivity activity;

    EraseIdleClickListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
