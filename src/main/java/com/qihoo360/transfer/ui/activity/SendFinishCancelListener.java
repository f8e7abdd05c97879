/*
 * Stops the resend countdown when the dialog is cancelled by removing countdownTask from the
 * handler, with the same effect as the cancel button.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SendFinishCancelListener  implements DialogInterface.OnCancelListener {

    final SendFinishActivity activity;

    SendFinishCancelListener(SendFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.handler.removeCallbacks(activity.countdownTask);
    }

}
