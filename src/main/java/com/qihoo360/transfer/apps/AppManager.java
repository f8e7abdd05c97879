package com.qihoo360.transfer.apps;

import com.qihoo360.transfer.apps.service.AppTask;

import java.util.Set;

/**
 * 应用管理服务：收到的应用列表、扫描状态和安装任务
 */
public interface AppManager {
    Set<String> getAllApps();

    AppInfo getAppInfo(String packageName);

    void addApp(com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo info);

    boolean isScanning();

    void refresh();

    void clearCache();

    void clear();

    void addListener(AppManagerListener listener);
    void removeListener(AppManagerListener listener);
    com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo getCachedApp(String packageName);

    void stopScan();

    Set<String> getTaskKeys();

    AppTask getTask(String key);
}
