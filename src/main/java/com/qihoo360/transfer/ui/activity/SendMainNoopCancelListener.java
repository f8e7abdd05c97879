/*
 * Cancel listener with an empty body for main send screen dialogs; cancelling changes nothing on
 * the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendMainNoopCancelListener implements DialogInterface.OnCancelListener {
    final SendMainActivity activity;

    SendMainNoopCancelListener(SendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
