package com.zenlalio.message.util;

import android.util.Log;

/**
 * Push SDK log; debug lines only while enabled.
 */
public class LogUtil {
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
