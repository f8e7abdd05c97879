/*
 * Dialog button callback that starts RestoreDataOnlyActivity from TransferActivity through an
 * explicit intent.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class TransferRestoreClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferRestoreClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(transferActivity, RestoreDataOnlyActivity.class);
        transferActivity.startActivity(intent);
    }
}
