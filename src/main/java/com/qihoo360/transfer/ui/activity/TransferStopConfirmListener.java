/*
 * Confirm callback that restarts the transfer: it marks registration as true, resets state,
 * reloads data, re-registers and cleans up the receive timer.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.send.DataSender;

final class TransferStopConfirmListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferStopConfirmListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        transferActivity.uiHandler.removeCallbacks(transferActivity.dismissRunnable);

        // registered is set before sendRegistration is called. DataSender.loadAll runs after the
        // reset, so the reload starts from cleared state.
        TransferApplication.getInstance().registered = true;
        transferActivity.transferState.reset();
        DataSender.loadAll();
        transferActivity.sendRegistration();
        TransferActivity.cleanupReceiveTimerTask();
    }
}
