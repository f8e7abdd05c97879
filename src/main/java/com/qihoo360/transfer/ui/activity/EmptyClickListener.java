package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener whose onClick does nothing, so pressing that button runs only the
 * dialog's own handling.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {

    final TransferEraseActivity activity;

    EmptyClickListener(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
