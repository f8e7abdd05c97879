package com.zenlalio.appdata.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Refreshes the stored online parameters at most once a day.
 */
public class OnlineConfigUpdater {
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    public static boolean isUpdateNeeded(Context context) {
        long last = PreferencesHelper.getPreferences(context).getLong("online_config_time", 0L);
        return System.currentTimeMillis() - last > INTERVAL && AppInfoHelper.isNetworkAvailable(context);
    }

    public static void update(Context context) {
        JSONObject config = OnlineConfigLoader.loadConfig(context);
        if (config != null) {
            OnlineConfigLoader.checkStatus(context, config);
        }
    }
}
