/*
 * Runnable that, for one ad, either opens the app detail screen or asks the ad's SDK wrapper for a
 * download URL. The wrapper's answer goes to a DownloadUrlCallback, which reads this task's app,
 * autoDownload and manager fields. The detail screen is used when detail is enabled, the package
 * name is set, the ad allows it, and the ad is not a jx ad whose app can already be launched. An
 * exception on either path is logged and swallowed.
 */
package com.norrinix.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.norrinix.ad.AdInfo2;
import com.norrinix.activities.details.recommend.AdInfoCache;
import com.norrinix.aidl.AppDetails;
import com.norrinix.cache.downloader.ApkInstaller;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.wrapper.ISDKWrapper;

class DownloadRequestTask implements Runnable {
    final AdCacheManager manager;

    AdInfo2 app;
    boolean autoDownload;
    private boolean detailEnabled;
    private ISDKWrapper wrapper;

    DownloadRequestTask(AdCacheManager manager, ISDKWrapper wrapper, AdInfo2 app,
                              boolean enableDetail, boolean autoDownload) {
        this.manager = manager;
        this.wrapper = wrapper;
        this.app = app;
        this.detailEnabled = enableDetail;
        this.autoDownload = autoDownload;
    }

    @Override
    public void run() {
        try {
            if (!showAppDetail()) {
                wrapper.requestDownloadUrl(app, new DownloadUrlCallback(DownloadRequestTask.this));
            } else {
                Logger.info("AdCacheManager", "show app detail, ignore request download url."
                        + app);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AdCacheManager", "exception when request download url : " + e);
        }
    }

    /**
     * 是否显示应用详情页面.
     *
     * @return 显示应用详情页面为true, 不显示应用详情页面为false.
     */
    private boolean showAppDetail() {
        String pkgName = app.getPackageName();
        if (!detailEnabled || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        if (ApkInstaller.isAppLaunchable(manager.context, pkgName)
                && "jx".equals(app.getSource())) {
            Logger.info("AdCacheManager", "not show app detail, the app already installed. "
                    + app);
            return false;
        }

        // canShowDetail is checked first, so the activity starts and the ad is cached only when
        // the ad allows it. Once startAppDetailActivity is reached it always returns true, which
        // skips the URL request.
        return app.canShowDetail() && startAppDetailActivity(pkgName);
    }

    private boolean startAppDetailActivity(String pkgName) {
        Intent intent = KeyguardHelper.resolveDetailsIntent(manager.context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AppDetails appDetails = new AppDetails();
        appDetails.setUuid(app.getUuid());
        appDetails.setPackageName(pkgName);
        appDetails.setIconUrl(app.getIconUrl());

        String appName = app.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            appDetails.setAppName(appName);
        }
        appDetails.setIntroduction(app.getIntroduction());
        appDetails.setAutoDownload(app.isAutoDownload());
        appDetails.setVersionCode(app.getVersionCode());
        appDetails.setPkgSize(app.getPkgSize());
        // Hands the ad's fields to the detail screen in an AppDetails extra. The app name is set
        // only when it is not empty.
        intent.putExtra("intent_app_details", appDetails);

        // The ad is saved in AdInfoCache, both as an ad and as a pending ad, before the activity
        // starts, so it is already cached when the detail screen opens.
        AdInfoCache.getInstance().saveAdInfo(app);
        AdInfoCache.getInstance().savePendingAdInfo(app);
        manager.context.startActivity(intent);
        return true;
    }
}
