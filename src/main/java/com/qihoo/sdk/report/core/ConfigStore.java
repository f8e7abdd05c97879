package com.qihoo.sdk.report.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.sdk.report.QHStatAgent.ExtraTagIndex;

/**
 * 统计 SDK 的键值配置，存于 SharedPreferences。
 */
public class ConfigStore {
    private static final String PREF = "QH_SDK_config";

    private static SharedPreferences prefs(Context context) {
        return AgentConfig.getContext(context).getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /** 重新读取配置：SharedPreferences 每次都读当前值，无需缓存。 */
    public static void refresh() {
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putLong(String prefName, Context context, String key, long value, boolean commit) {
        SharedPreferences.Editor editor = AgentConfig.getContext(context)
                .getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void putExtraTag(Context context, String extraTag, ExtraTagIndex index) {
        putString(context, "extraTag_" + index.name(), extraTag);
    }
}
