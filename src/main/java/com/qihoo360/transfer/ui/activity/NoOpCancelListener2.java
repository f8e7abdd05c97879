/*
 * Cancel listener whose callback does nothing, so cancelling only closes the dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class NoOpCancelListener2 implements DialogInterface.OnCancelListener {

    final ReceiveSoftActivity activity;

    NoOpCancelListener2(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
