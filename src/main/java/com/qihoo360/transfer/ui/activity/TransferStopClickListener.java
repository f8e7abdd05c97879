/*
 * Stop-button callback that performs the same teardown as TransferStopCancelListener. Here
 * registration and tokens are cleared before the transfer state is stopped and reset.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.TransferApplication;

final class TransferStopClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferStopClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Pending dismissRunnable posts are dropped first, so no countdown tick runs during
        // teardown.
        transferActivity.uiHandler.removeCallbacks(transferActivity.dismissRunnable);

        TransferApplication.getInstance().registered = false;
        TransferApplication.getInstance().token = null;
        TransferApplication.getInstance().secondaryToken = null;
        transferActivity.transferState.stopTransfer();
        transferActivity.transferState.reset();
        TransferActivity.cleanupReceiveTimerTask();
        // Any exception from stopService is printed and ignored; the earlier state changes stay in
        // place.
        try {
            Intent powerIntent = new Intent();
            powerIntent = new Intent(transferActivity, BackgroundTransferService.class);
            transferActivity.stopService(powerIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
