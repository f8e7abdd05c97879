package com.zenlalio.appdata.download;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Removes a cancelled download's notification a moment later.
 */
final class NotificationCancelRunnable implements Runnable {
    private final DownloadService service;
    private final int id;

    NotificationCancelRunnable(DownloadService service, int id) {
        this.service = service;
        this.id = id;
    }

    @Override
    public void run() {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }
}
