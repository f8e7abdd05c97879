/*
 * Closes the activity's conflictDialog on any button press; every button behaves the same whatever
 * the value of which.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {

    final ReceiveSoftActivity activity;

    DismissClickListener2(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.conflictDialog.dismiss();
    }
}
