/*
 * Process-wide static holder of the DownloadController and the Context it was built with.
 * initController creates the controller through DownloadManagerImpl.getInstance only while none
 * exists; later calls return it unchanged and ignore their context. Until that first call,
 * getController and getContext return null.
 */
package com.zenlalio.appdata.download;

import android.content.ContentResolver;
import android.content.Context;

public final class DownloadManagerHolder {
    private static Context context;
    private static DownloadController controller;

    public static DownloadController getController() {
        return controller;
    }

    public static DownloadController initController(Context ctx) {
        if (controller == null) {
            context = ctx;
            controller = DownloadManagerImpl.getInstance(ctx);
        }
        return controller;
    }

    public static Context getContext() {
        return context;
    }

    private static void resetController(Context ctx) {
        context = ctx;
        controller = DownloadManagerImpl.getInstance(ctx);
    }

    private static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    private static void setContext(Context ctx) {
        context = ctx;
    }
}
