/*
 * On a cancel event, closes the activity's conflictDialog field, not necessarily the dialog passed
 * to the callback.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {

    final ReceiveSoftActivity activity;

    DismissCancelListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.conflictDialog.dismiss();
    }
}
