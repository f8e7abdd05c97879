/*
 * On cancel, dismisses the dialog held in the activity's conflictDialog field rather than the one
 * passed to the callback.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

    final ReceiveSoftActivity activity;

    DismissOnCancelListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.conflictDialog.dismiss();
    }
}
