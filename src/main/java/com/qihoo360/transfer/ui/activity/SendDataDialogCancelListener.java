/*
 * Cancel button listener for a send-screen dialog that only logs the click when DebugConfig.DEBUG
 * is set; it changes no activity state and starts no transfer.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

final class SendDataDialogCancelListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    SendDataDialogCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DebugConfig.DEBUG) {
            Log.e("SendDataAcitivity", "click " + "button_dialogCancel ");
        }
    }
}
