/*
 * Positive button of the resend dialog: resends at once without waiting for the countdown, then
 * finishes the finish screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendFinishOkListener implements DialogInterface.OnClickListener {

    final SendFinishActivity activity;

    SendFinishOkListener(SendFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.resendTransfer();
        activity.finish();
    }
}
