package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * One tick of a countdown shown on the dialog's positive button. mRecheckTask is reposted every
 * second while sResendCount is above 0.
 */
final class ResendCountdownRunnable implements Runnable {

    final ReceiveFinishActivity activity;

    ResendCountdownRunnable(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.e("ResentTAG", "[Resend][Count]" + ReceiveFinishActivity.sResendCount);
        // A count of -1 (the automatic recheck) opens the resend dialog, which starts the countdown.
        if (ReceiveFinishActivity.sResendCount == -1) {
            ReceiveFinishActivity.showResendDialog(activity);
        } else if (ReceiveFinishActivity.sResendCount == 0) {
            // At zero the button gets its plain label and the negative button's color. Pending
            // ticks are removed, the receive starts again and the screen finishes.
            activity.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            activity.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(ReceiveFinishActivity.sDialogText);
            activity.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
            activity.mHandler.removeCallbacks(activity.mRecheckTask);
            ReceiveFinishActivity.resend(activity);
            activity.finish();
        } else {
            // The post-decrement shows the current count first: 3 shows "(3S)" and leaves 2 for
            // the next tick.
            activity.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(ReceiveFinishActivity.sDialogText + "(" + ReceiveFinishActivity.sResendCount-- + "S)");
            activity.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            activity.mHandler.postDelayed(activity.mRecheckTask, 1 * 1000);
        }
    }
}
