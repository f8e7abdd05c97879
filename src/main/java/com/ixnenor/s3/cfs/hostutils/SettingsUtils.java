package com.ixnenor.s3.cfs.hostutils;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Reads a setting: from Settings.Global first, then from the system property of that name.
 */
public class SettingsUtils {
    public static String getString(Context context, String key, String def) {
        String value = null;
        try {
            value = Settings.Global.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            value = null;
        }
        if (value == null || value.length() == 0) {
            value = getSystemProperty(key);
        }
        return (value == null || value.length() == 0) ? def : value;
    }

    static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
