package com.qihoo360.transfer.apps;

/**
 * 应用管理服务的状态变化回调
 */
public interface AppManagerListener {
    void onAppManagerChanged(AppManager appManager);
}
