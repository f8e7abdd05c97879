// Stand-in for the WeChat SDK (not served): its error log.
package com.tencent.mm.sdk.platformtools;

public class c {
    public static void a(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
