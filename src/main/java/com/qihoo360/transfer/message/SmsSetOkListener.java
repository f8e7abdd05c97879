/*
 * Dialog click handler that launches the system ACTION_CHANGE_DEFAULT request. It asks for the
 * activity's mPkg to become the default SMS app, and expects a result back.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;
import android.content.Intent;

final class SmsSetOkListener
        implements android.content.DialogInterface.OnClickListener {

    private final SmsSetActivity activity;


    SmsSetOkListener(SmsSetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
        intent.putExtra("package", activity.mPkg);
        // The outcome comes back through the activity's onActivityResult with request code 111.
        activity.startActivityForResult(intent, 111);
    }
}
