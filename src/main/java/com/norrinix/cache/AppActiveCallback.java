/*
 * Runs after a successful unlock: it activates the app with the stored package name through
 * ApkInstaller and logs the package name.
 */
package com.norrinix.cache;

import com.norrinix.cache.downloader.ApkInstaller;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.common.keyguard.KeyguardHelper.UnlockCallback;

/**
 * 成功后按包名激活应用的回调
 */
class AppActiveCallback implements UnlockCallback {

    private final AdCacheManager manager;

    private String packageName;

    public AppActiveCallback(AdCacheManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public void success() {
        ApkInstaller.activeApp(manager.context, packageName);
        Logger.i("AdCacheManager", "active app by package name success. packageName:" + packageName);
    }
}
