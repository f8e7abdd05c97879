/*
 * Counts down the confirm button of EraseActivity's alert dialog once per second. While the shared
 * static count is above zero, the positive button stays disabled and shows the label with the
 * seconds left. At zero it is re-enabled, shows the plain label and copies the negative button's
 * text color so both buttons look alike.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Button;

final class EraseCountdownTask
        implements
            Runnable {
    final EraseActivity activity;

    EraseCountdownTask(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // count is static on EraseActivity, so every instance of this task reads and decrements
        // the same countdown.
        if (EraseActivity.count == 0) {
            activity.alertDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            activity.alertDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setText(EraseActivity.buttonText);
            activity.alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(
                            activity.alertDialog
                                    .getButton(
                                            DialogInterface.BUTTON_NEGATIVE)
                                    .getCurrentTextColor());
        } else {
            Button dialogButton = activity.alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            StringBuilder buttonTitle = new StringBuilder(
                    String.valueOf(EraseActivity.buttonText));
            buttonTitle.append("(");
            // Post-decrement: with count 5 the label ends in (5S) and count drops to 4, so after
            // five ticks count is 0 and the next run takes the enabling branch.
            buttonTitle.append(EraseActivity.count--);
            buttonTitle.append("S)");
            dialogButton.setText(buttonTitle.toString());
            activity.alertDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            // Runs activity.mDataLoadedRunnable again 1000 ms later.
            activity.mHandler.postDelayed(activity.mDataLoadedRunnable, 1000);
        }
    }
}
