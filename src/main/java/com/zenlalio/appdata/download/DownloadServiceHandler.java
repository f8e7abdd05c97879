package com.zenlalio.appdata.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings a download thread's end (message 1, the task in obj) back to the service's thread.
 */
final class DownloadServiceHandler extends Handler {
    static final int MSG_TASK_CHANGED = 1;
    private final DownloadService service;

    DownloadServiceHandler(DownloadService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TASK_CHANGED) {
            service.onTaskChanged((DownloadTask) msg.obj);
        }
    }
}
