/*
 * Dialog cancel listener constructed with an SmsSetActivity, which it keeps in a final field.
 * Cancelling the dialog changes no state here.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

final class SmsSetCancelListener
        implements android.content.DialogInterface.OnCancelListener {
    private final SmsSetActivity activity;

    SmsSetCancelListener(SmsSetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {

    }
}
