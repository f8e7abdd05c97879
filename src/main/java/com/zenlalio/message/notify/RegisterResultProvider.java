package com.zenlalio.message.notify;

import android.content.Context;

/**
 * The device token the push server gave at registration; "" until it has registered.
 */
public class RegisterResultProvider {
    static final String PREFS = "zenlalio_push";

    public static String fetchRegisterResult(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_token", "");
    }
}
