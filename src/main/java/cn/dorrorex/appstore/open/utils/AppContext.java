package cn.dorrorex.appstore.open.utils;

import android.content.Context;

/**
 * The application context the SDK works with, set by SDKManager.init.
 */
public class AppContext {
    private static Context context;

    public static void set(Context c) {
        context = c == null ? null : (c.getApplicationContext() != null ? c.getApplicationContext() : c);
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
