// Stand-in for the FileDownloader library (the served library downloads through a bound service that does not connect under the Robolectric host; these are its shrunk names): at.a(Context) sets it up, at.a() creates download tasks.
package com.liulishuo.filedownloader;

import android.content.Context;

public class at {

    private static final at INSTANCE = new at();

    static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static at a() {
        return INSTANCE;
    }

    /** A new task downloading the url. */
    public BaseDownloadTask a(String url) {
        return new BaseDownloadTask(url);
    }
}
