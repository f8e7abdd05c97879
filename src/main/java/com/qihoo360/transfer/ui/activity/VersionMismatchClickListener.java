/*
 * Dialog button that stops and finishes the receive activity, tagging the stop with the reason
 * versionNotMatch.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class VersionMismatchClickListener implements DialogInterface.OnClickListener {

    final ReceiveDataActivity activity;

    VersionMismatchClickListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.stopAndFinish("versionNotMatch");
    }
}
