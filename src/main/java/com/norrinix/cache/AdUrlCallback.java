/*
 * Opens the landing URL an ad hands back. An http or https URL opens in a WebView activity that
 * receives a binder listener, so downloads started on that page go to the manager together with
 * this ad. Other URLs, and any failure to start the activity, fall back to openScheme. onComplete
 * marks the ad opened and clicked only for the jx SDK, and errors are only logged.
 */
package com.norrinix.cache;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrinix.activities.ReaperWebViewActivity;
import com.norrinix.ad.AdInfo2;
import com.norrinix.aidl.IWebViewDownloadListener;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.common.keyguard.PackageUtils;
import com.norrinix.util.BundleUtils;
import com.norrinix.wrapper.UrlCallback;

/**
 * 处理广告返回的跳转地址
 */
class AdUrlCallback implements UrlCallback {

    private final AdCacheManager manager;

    private AdInfo2 adInfo;

    public AdUrlCallback(AdCacheManager manager, AdInfo2 adInfo) {
        this.manager = manager;
        this.adInfo = adInfo;
    }

    @Override
    public void onUrl(final String url) {
        // An empty or null URL is ignored without reporting an error.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https:") || url.startsWith("http:")) {
                // http(s)地址在WebView中打开，页面内的下载请求交回给当前广告处理
                try {
                    Intent intent = new Intent(manager.context, ReaperWebViewActivity.class);
                    Bundle bundle = new Bundle();

                    BundleUtils.putBinder(bundle, "binder_listener",
                            new AdUrlDownloadListener(url));
                    intent.putExtras(bundle);
                    // NEW_TASK is required when starting an activity from a non-activity context,
                    // and CLEAR_TASK starts the WebView in a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    manager.context.startActivity(intent);
                } catch (Exception e) {
                    PackageUtils.openScheme(manager.context, url);
                    e.printStackTrace();
                }
            } else {
                PackageUtils.openScheme(manager.context, url);
            }
        }
    }

    @Override
    public void onComplete() {
        if ("jx".equals(adInfo.getSdkName())) {
            adInfo.markOpened();
            adInfo.markClicked();
        }
    }

    @Override
    public void onError(String error) {
        Logger.e("AdCacheManager", "fail when request web url, reason: " + error);
    }

    class AdUrlDownloadListener extends IWebViewDownloadListener.Stub {

        private String url;

        public AdUrlDownloadListener(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void requestDownload(String url) {
            // Uses the URL the page requested, not the landing URL stored in this listener.
            manager.downloadByUrl(url, adInfo);
        }
    }
}
