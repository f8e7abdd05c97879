package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DownLoadCenterClickListener implements android.content.DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity downLoadCenterActivity;

    DownLoadCenterClickListener(DownLoadCenterAcitivity downloadcenteracitivity) {
        super();
        downLoadCenterActivity = downloadcenteracitivity;
    }

    /**
     * Pressing this dialog button runs no code of its own; the activity reference is never read.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
