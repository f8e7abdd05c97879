/*
 * Dialog button callback that hands the retry choice to SendMainActivity.confirmResend(). All
 * resend logic lives in the activity; this class only forwards the click.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 重试
 */
final class SendMainRetryClickListener implements DialogInterface.OnClickListener {

    final SendMainActivity sendMainActivity;

    SendMainRetryClickListener(SendMainActivity sendmainactivity) {
        super();
        sendMainActivity = sendmainactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        sendMainActivity.confirmResend();
    }
}
