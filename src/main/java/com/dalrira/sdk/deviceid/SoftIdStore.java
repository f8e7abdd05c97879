package com.dalrira.sdk.deviceid;

import android.content.Context;

/**
 * Local store of the soft id, in the app's own SharedPreferences.
 */
class SoftIdStore {
    private static final String PREF = "qk_device";

    static String get(Context context, String key, String def) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(key, def);
    }

    static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
