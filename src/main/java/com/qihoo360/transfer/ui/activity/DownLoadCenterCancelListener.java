/*
 * Dialog cancel callback tied to a DownLoadCenterAcitivity. Its onCancel body is empty, so
 * cancelling the dialog runs no extra code and changes no activity state.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DownLoadCenterCancelListener implements android.content.DialogInterface.OnCancelListener {
    final DownLoadCenterAcitivity downLoadCenterActivity;

    DownLoadCenterCancelListener(DownLoadCenterAcitivity downloadcenteracitivity) {
        super();
        downLoadCenterActivity = downloadcenteracitivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
    }
}
