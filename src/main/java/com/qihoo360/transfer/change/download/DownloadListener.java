package com.qihoo360.transfer.change.download;

import android.content.Context;

/**
 * ChangeSdk 的回调：列表同步、图标加载、下载进度/出错/取消
 */
public interface DownloadListener {
    Context getContext();

    void onStatusChanged(int id, int errorCode);

    void onProgress(int id, long currentSize);

    void onLoaded(int key, boolean isSuccess);

    void onSyncDone(boolean isSuccess);

    void onCancelled(int id);

    boolean parseServerResponse(String data);
}
