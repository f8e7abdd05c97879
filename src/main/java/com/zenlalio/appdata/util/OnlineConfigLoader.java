package com.zenlalio.appdata.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlalio.appdata.upgrade.net.UpdateApiClient;

import org.json.JSONObject;

/**
 * Fetches the app's online parameters from the server and compares them with the stored copy.
 */
public class OnlineConfigLoader {

    /** The parameters, or null when the server can't be reached. */
    public static JSONObject loadConfig(Context context) {
        try {
            JSONObject req = new JSONObject();
            req.put("appkey", AppInfoHelper.getAppKey(context));
            req.put("package", context.getPackageName());
            String result = UpdateApiClient.postJson("config", req.toString());
            return result == null ? null : new JSONObject(result);
        } catch (Exception e) {
            Logger.e("AppDataAgent", "loadConfig " + e);
            return null;
        }
    }

    /**
     * Stores the parameters; 2 when they differ from the stored ones, 1 when they are the same.
     */
    public static int checkStatus(Context context, JSONObject config) {
        SharedPreferences prefs = PreferencesHelper.getPreferences(context);
        String old = prefs.getString("online_config", null);
        String now = config.toString();
        prefs.edit().putString("online_config", now).putLong("online_config_time", System.currentTimeMillis()).apply();
        return now.equals(old) ? 1 : 2;
    }
}
