package com.qihoo360.filebrowser.common.utils;

import android.os.Environment;

/**
 * 一个存储卷：路径、挂载状态、是否可移除
 */
public class StorageInfo {
    public String path;
    public String state;
    public boolean isRemoveable;

    public StorageInfo(String path) {
        this.path = path;
    }

    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
