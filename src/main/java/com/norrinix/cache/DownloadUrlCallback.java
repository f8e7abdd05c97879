/*
 * Turns the answer to a DownloadRequestTask's URL request into a started download, or into a
 * failure report. An empty URL or an error sends tracking event 13 with a reason. A config flag
 * can block downloads altogether. Otherwise the manager's download manager starts the download,
 * and the reference id it returns is mapped to the ad in pendingDownloads.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.activities.details.recommend.AdInfoCache;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperConfig;
import com.norrinix.wrapper.UrlCallback;

class DownloadUrlCallback implements UrlCallback {
    final DownloadRequestTask task;
    DownloadUrlCallback(DownloadRequestTask task) {
        this.task = task;
    }

    @Override
    public void onUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            String action = task.app.getUuid() + " download fail action is null";
            Logger.info("AdCacheManager", action);
            task.manager.sendTracking(13, task.app, action);
            return;
        }

        // 不允许下载apk时
        if (ReaperConfig.VALUE_APK_DOWN_OWW) {
            Logger.info("AdCacheManager", "VALUE_APK_DOWN_OWW value is true, can not" +
                    " continue download");
            AdInfoCache.getInstance().notifyError(task.app.getUuid(),
                    new Exception("VALUE_APK_DOWN_OWW value is true"));

            return;
        }

        String referenceId = task.manager.downloadManager.requestDownload(url, task.app);
        Logger.info("AdCacheManager", "start download app " + referenceId);
        task.manager.pendingDownloads.put(referenceId, task.app);
    }

    @Override
    public void onError(String message) {
        String action = task.app.getUuid() + " download fail, reason: " + message;
        Logger.info("AdCacheManager", action);
        AdInfoCache.getInstance().notifyError(task.app.getUuid(), new Exception(action));
        task.manager.sendTracking(13, task.app, action);
    }

    @Override
    public void onComplete() {
        if ("jx".equals(task.app.getSource())) {
            if (task.autoDownload) {
                task.app.recordClick();
                task.app.recordShow();
            }
        }
    }
}
