/*
 * Cancel callback for a send-screen dialog. It is bound to a SendMainActivity but has an empty
 * body, so cancelling runs nothing further.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendMainCancelListener implements DialogInterface.OnCancelListener {

    final SendMainActivity sendMainActivity;

    SendMainCancelListener(SendMainActivity sendmainactivity) {
        sendMainActivity = sendmainactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
    }
}
