/*
 * Dialog button callback that branches on lite mode. In lite mode it shows TransferActivity's
 * warning dialog. Otherwise it opens ReceiveDataActivity with a transition chosen by layout
 * direction.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;

final class TransferReceiveOrRetryClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferReceiveOrRetryClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In lite mode ReceiveDataActivity is never started from here; the warning dialog takes
        // its place.
        if (TransferApplication.liteMode) {
            transferActivity.showWarningDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(transferActivity, ReceiveDataActivity.class);
            transferActivity.startActivity(intent);

            // The animation ids are raw integers, not R constants. The non-RTL and RTL branches
            // each pass a different enter/exit pair.
            if (!TransferApplication.rtlLayout) {
                transferActivity.overridePendingTransition(2130968588,
                        2130968587);
            } else {
                transferActivity.overridePendingTransition(2130968586,
                        2130968589);
            }
        }
    }
}
