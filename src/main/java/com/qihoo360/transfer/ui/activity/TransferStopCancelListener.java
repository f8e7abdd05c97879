/*
 * Cancel callback that tears down the current transfer. It removes pending dismissRunnable posts,
 * stops and resets the transfer state, clears registration and both tokens, cleans up the receive
 * timer and stops BackgroundTransferService.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.TransferApplication;

final class TransferStopCancelListener implements DialogInterface.OnCancelListener {

    final TransferActivity transferActivity;

    TransferStopCancelListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        // Removing the callback first stops a pending resend tick from touching the dialog after
        // teardown.
        transferActivity.uiHandler.removeCallbacks(transferActivity.dismissRunnable);

        transferActivity.transferState.stopTransfer();
        transferActivity.transferState.reset();
        TransferApplication.getInstance().registered = false;
        TransferApplication.getInstance().token = null;
        TransferApplication.getInstance().secondaryToken = null;
        TransferActivity.cleanupReceiveTimerTask();
        // A failure while stopping the service is printed and swallowed, so the cleanup above is
        // not undone.
        try {
            Intent powerIntent = new Intent();
            powerIntent = new Intent(transferActivity, BackgroundTransferService.class);
            transferActivity.stopService(powerIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
