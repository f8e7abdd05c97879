package com.norrinix.cache.downloader;

import android.content.Context;

import com.norrinix.common.keyguard.Logger;

/**
 * 记录下载失败的广告应用（按 uuid 保存地址）
 */
class FailedDownloadRecorder {

    private static FailedDownloadRecorder instance;

    private final Context context;

    private FailedDownloadRecorder(Context context) {
        this.context = context;
    }

    static synchronized FailedDownloadRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new FailedDownloadRecorder(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    void add(FailedDownload request) {
        Logger.info("FailedDownloadRecorder", "record failed download. uuid: " + request.app.getUuid()
                + " url: " + request.url + " batchSize: " + request.batchSize);
        context.getSharedPreferences("reaper_failed_downloads", Context.MODE_PRIVATE).edit()
                .putString(request.app.getUuid(), request.url).apply();
    }
}
