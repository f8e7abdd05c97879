/*
 * Runs one tick of the resend countdown, driven by the static counter on SendFinishActivity: -1
 * opens the resend dialog, 0 resends and closes the screen, and any other value relabels the
 * positive button and schedules the next tick a second later.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.AlertDialog;

import com.qihoo360.transfer.android.common.log.Log;

final class ResendCountdownRunnable2 implements Runnable {

    final SendFinishActivity activity;

    ResendCountdownRunnable2(SendFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.e("ResentTAG", "[Resend][Count]" + SendFinishActivity.resendCountdown);
        if (SendFinishActivity.resendCountdown == -1) {
            SendFinishActivity.showResendDialog(activity);
        } else if (SendFinishActivity.resendCountdown == 0) {
            activity.stopDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            activity.stopDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(SendFinishActivity.dialogButtonText);
            // Copies the negative button's current text color so the re-enabled positive button
            // matches it.
            activity.stopDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    activity.stopDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
            activity.resendTransfer();
            activity.finish();
        } else {
            // Post-decrement shows the current value and then lowers it: starting at 3 the button
            // reads (3S), (2S), (1S), and the fourth tick finds 0 and resends.
            activity.stopDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(SendFinishActivity.dialogButtonText
                    + "(" + (SendFinishActivity.resendCountdown--) + "S)");
            activity.stopDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            activity.handler.postDelayed(activity.countdownTask, 1000);
        }
    }
}
