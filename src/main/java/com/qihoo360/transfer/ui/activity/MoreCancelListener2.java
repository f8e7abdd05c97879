/*
 * Dialog cancel listener that holds a MoreActivity reference; onCancel is empty, so a cancel runs
 * no code beyond the dialog's own handling.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreCancelListener2 implements DialogInterface.OnCancelListener {

    final MoreActivity activity;

    MoreCancelListener2(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }

}
