/*
 * Positive button listener that forwards the click to SendMainActivity.openSendPage; it ignores
 * which dialog and button fired it.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendMainOkListener implements DialogInterface.OnClickListener {

    final SendMainActivity activity;

    SendMainOkListener(SendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openSendPage();
    }

}
