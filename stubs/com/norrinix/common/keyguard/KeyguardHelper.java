// Stand-in for the Reaper ad SDK's lock-screen helper (an ad SDK internal): it asks the system to
// dismiss the keyguard and goes on once it is gone.
package com.norrinix.common.keyguard;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class KeyguardHelper {

    public interface UnlockCallback {
        void success();
    }

    /** Opens the SDK's app details page. */
    public static Intent resolveDetailsIntent(Context context) {
        return new Intent(context, com.norrinix.activities.details.AppDetailsActivity.class);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static void unlockKeyguard(Context context, final UnlockCallback callback) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null || !km.isKeyguardLocked() || !(context instanceof Activity)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.success();
            return;
        }
        km.requestDismissKeyguard((Activity) context, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissSucceeded() {
                callback.success();
            }
        });
    }
}
