/*
 * Dialog button callback that hands the retry choice to TransferActivity.navigateRetry().
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class TransferRetryClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferRetryClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        transferActivity.navigateRetry();
    }
}
