package com.qihoo360.transfer.apps;

import android.graphics.drawable.Drawable;

/**
 * 应用管理服务中的一个应用（安装列表的一项，见install.state.InstallAppItem）
 */
public interface AppInfo {
    String getAppName();

    String getPackageName();

    String getVersionName();

    long getSize();

    Drawable getIcon();

    boolean isSystemApp();

    boolean isSelected();

    boolean isCached();
}
