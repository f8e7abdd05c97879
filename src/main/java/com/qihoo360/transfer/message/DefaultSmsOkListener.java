/*
 * Dialog click handler that closes the DefaultSmsSetActivity once the system default SMS package
 * equals the activity's savedSmsApp. Otherwise it acts on the activity's mResultCode: it launches
 * the system change-default request again, or it finishes the activity.
 */
package com.qihoo360.transfer.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.transfer.util.ReflectionUtils;

final class DefaultSmsOkListener
        implements android.content.DialogInterface.OnClickListener {

    private final DefaultSmsSetActivity activity;


    DefaultSmsOkListener(DefaultSmsSetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Telephony.Sms.getDefaultSmsPackage is looked up and invoked reflectively as a static
            // method, so the receiver is null. If that lookup or call throws, control falls
            // through to the mResultCode checks.
            final String defaultPackage = (String) ReflectionUtils.findMethod(android.provider.Telephony.Sms.class, "getDefaultSmsPackage", new Class[]{Context.class})
                    .invoke(null, activity);
            // Closes if the saved app is already the default. The resultCode branches below are
            // skipped.
            if (TextUtils.equals(defaultPackage, activity.savedSmsApp)) {
                activity.finish();
                return;
            }
        } catch (Exception e) {

        }
        // While mResultCode is RESULT_CANCELED, the change-default request for savedSmsApp is
        // launched again with request code 110. Any code other than RESULT_CANCELED or RESULT_OK
        // leaves the activity open.
        if (activity.mResultCode == Activity.RESULT_CANCELED) {
            Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
            intent.putExtra("package", activity.savedSmsApp);
            activity.startActivityForResult(intent, 110);
        } else if (activity.mResultCode == Activity.RESULT_OK) {
            activity.finish();
        }
    }
}
