// Stand-in for the WeChat SDK (not served): the package name of the running app.
package com.tencent.mm.sdk.platformtools;

public class e {
    public static String a() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object app = at.getMethod("currentApplication").invoke(null);
            return app == null ? null : ((android.content.Context) app).getPackageName();
        } catch (Throwable t) {
            return null;
        }
    }
}
