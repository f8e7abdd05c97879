/*
 * Negative button of the resend dialog: removes the pending countdown tick from the handler, so
 * the countdown stops and no automatic resend happens.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendFinishCancelClickListener implements DialogInterface.OnClickListener {

    final SendFinishActivity activity;

    SendFinishCancelClickListener(SendFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handler.removeCallbacks(activity.countdownTask);
    }
}
