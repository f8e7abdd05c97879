package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener whose onClick is empty, so pressing the button only dismisses the
 * download center dialog.
 */
final class DownLoadNoOpClickListener implements DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;

    DownLoadNoOpClickListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
