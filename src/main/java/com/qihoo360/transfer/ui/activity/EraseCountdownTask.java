package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * Drives the countdown on the positive button of EraseActivity's confirm dialog.
 */
final class EraseCountdownTask
        implements
            Runnable {
    final EraseActivity activity;

    EraseCountdownTask(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // At zero the button is enabled, shows the plain title, and copies the negative button's
        // text color.
        if (EraseActivity.pendingDialogMode == 0) {
            activity.confirmDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            activity.confirmDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setText(EraseActivity.dialogTitle);
            activity.confirmDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(
                            activity.confirmDialog
                                    .getButton(
                                            DialogInterface.BUTTON_NEGATIVE)
                                    .getCurrentTextColor());
        } else {
            Button dialogButton = activity.confirmDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            StringBuilder buttonTitle = new StringBuilder(
                    String.valueOf(EraseActivity.dialogTitle));
            buttonTitle.append("(");
            // Post-decrement shows the current value, then lowers it: 3 shows "(3S)" and the next
            // run shows "(2S)".
            buttonTitle.append(EraseActivity.pendingDialogMode--);
            buttonTitle.append("S)");
            dialogButton.setText(buttonTitle.toString());
            activity.confirmDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            // Runs activity.checkRunnable again 1000 ms later.
            activity.handler.postDelayed(activity.checkRunnable, 1000);
        }
    }
}
