/*
 * Drives a countdown on the positive button of activity.dialog, using the static
 * TransferEraseActivity.countdown shared by every run. While countdown is above 0, it disables the
 * button, shows the button text with the remaining seconds, and reposts activity.countdownTask one
 * second later. At 0 it enables the button, restores the plain text and copies the negative
 * button's current text colour.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class CountdownRunnable implements Runnable {

    final TransferEraseActivity activity;

    CountdownRunnable(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TransferEraseActivity.countdown == 0) {
            activity.dialog.getButton(
                    DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(true);
            activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setText(TransferEraseActivity.buttonText);
            activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(
                            activity.dialog.getButton(
                                    DialogInterface.BUTTON_NEGATIVE)
                                    .getCurrentTextColor());
        } else {
            // The value is shown before it is decremented: countdown 3 shows (3S), then (2S), then
            // (1S), and the fourth run enables the button.
            activity.dialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setText(
                    TransferEraseActivity.buttonText + "(" + (TransferEraseActivity.countdown--) + "S)");
            activity.dialog.getButton(
                    DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(false);
            activity.handler.postDelayed(activity.countdownTask, 1000);
        }
    }
}
