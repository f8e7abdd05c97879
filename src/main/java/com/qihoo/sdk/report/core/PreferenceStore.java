package com.qihoo.sdk.report.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地上报策略等数值的存储。
 */
public class PreferenceStore {
    private static final String PREF = "QH_SDK_local";
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = AgentConfig.getContext(context).getSharedPreferences(PREF, Context.MODE_PRIVATE);
        }
    }

    public static void put(Context context, String key, long value) {
        init(context);
        prefs.edit().putLong(key, value).apply();
    }

    public static long get(Context context, String key, long def) {
        init(context);
        return prefs.getLong(key, def);
    }
}
