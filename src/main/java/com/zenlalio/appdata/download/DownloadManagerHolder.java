package com.zenlalio.appdata.download;

import android.content.ContentResolver;
import android.content.Context;

public final class DownloadManagerHolder {
    private static Context context;
    private static DownloadController controller;

    public static DownloadController getController() {
        return controller;
    }

    public static DownloadController initController(Context paramContext) {
        if (controller == null) {
            context = paramContext;
            controller = DownloadManagerImpl.getInstance(paramContext);
        }
        return controller;
    }

    public static Context getContext() {
        return context;
    }

    private static void resetController(Context paramContext) {
        context = paramContext;
        controller = DownloadManagerImpl.getInstance(paramContext);
    }

    private static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    private static void setContext(Context paramContext) {
        context = paramContext;
    }
}
