package com.zenlalio.appdata.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class PreferencesHelper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("appdata_agent_" + context.getPackageName(), Context.MODE_PRIVATE);
    }
}
