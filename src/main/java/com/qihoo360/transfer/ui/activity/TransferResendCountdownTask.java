/*
 * One tick of the resend countdown on the resend dialog's positive button. While the count is
 * above zero, it shows the remaining seconds, keeps the button disabled and schedules
 * dismissRunnable again one second later. At zero it enables the button and starts the receive
 * timer task.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;

final class TransferResendCountdownTask implements Runnable {

    final TransferActivity transferActivity;

    TransferResendCountdownTask(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void run() {
        Log.e("ResentTAG", "[Resend][Count]" + TransferActivity.resendCount);
        // resendCount is static, so the count is shared by every TransferActivity instance.
        if (TransferActivity.resendCount == 0) {
            transferActivity.resendDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            transferActivity.resendDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(TransferActivity.resendMessage);
            // The negative button's current colour is copied over so the re-enabled button looks
            // active again.
            transferActivity.resendDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(transferActivity.resendDialog.getButton(
                    DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());

            // Removing any pending dismissRunnable stops further ticks once the count has reached
            // zero.
            transferActivity.uiHandler.removeCallbacks(transferActivity.dismissRunnable);
            transferActivity.createReceiveTimerTask();
        } else {
            // Post-decrement shows the value before lowering it. Starting from 3, the button reads
            // "(3S)", "(2S)", "(1S)" on successive ticks, and the fourth tick hits zero.
            transferActivity.resendDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(TransferActivity.resendMessage + "(" + (TransferActivity.resendCount--) + "S)");
            transferActivity.resendDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            transferActivity.uiHandler.postDelayed(transferActivity.dismissRunnable, 1000);
        }
    }
}
