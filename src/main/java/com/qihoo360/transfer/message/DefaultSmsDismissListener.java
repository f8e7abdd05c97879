/*
 * Dialog cancel listener that, when the dialog is cancelled rather than clicked, makes the owning
 * DefaultSmsSetActivity show its tips dialog.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

final class DefaultSmsDismissListener implements DialogInterface.OnCancelListener {

    final DefaultSmsSetActivity activity;

    DefaultSmsDismissListener(DefaultSmsSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showTipsDialog();
    }
}
