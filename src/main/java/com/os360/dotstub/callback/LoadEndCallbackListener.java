package com.os360.dotstub.callback;

public interface LoadEndCallbackListener {
    /**
     * 加载结束时调用
     * @param pkgName 包名
     */
    void loadEnd(String pkgName);
}
