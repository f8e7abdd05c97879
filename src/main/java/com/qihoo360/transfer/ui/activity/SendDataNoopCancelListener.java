/*
 * Cancel listener with an empty body for send-screen dialogs; cancelling runs no code here and
 * leaves all activity state unchanged.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendDataNoopCancelListener implements DialogInterface.OnCancelListener {
    final SendDataActivity activity;

    SendDataNoopCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
