/*
 * On a successful unlock, passes the stored package name to PackageUtils.openScheme, then reports
 * event 19 for the stored ad through the manager.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.keyguard.PackageUtils;
import com.norrinix.common.keyguard.KeyguardHelper.UnlockCallback;

/**
 * 成功后打开应用并上报事件的回调
 */
class CacheSaveCallback implements UnlockCallback {

    private final AdCacheManager manager;

    private String packageName;

    private AdInfo2 adInfo;

    public CacheSaveCallback(AdCacheManager manager, String packageName, AdInfo2 adInfo) {
        this.manager = manager;
        this.packageName = packageName;
        this.adInfo = adInfo;
    }

    @Override
    public void success() {
        PackageUtils.openScheme(manager.context, packageName);
        manager.reportAd(19, adInfo);
    }
}
