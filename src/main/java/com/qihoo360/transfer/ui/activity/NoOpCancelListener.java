/*
 * Cancel listener for a ReceiveFinishActivity dialog whose body is empty, so cancelling leaves the
 * screen's state untouched.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final ReceiveFinishActivity activity;

    NoOpCancelListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {

    }
}
