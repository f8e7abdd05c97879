/*
 * Callback for a backup run: start, integer progress updates, finish.
 */
package com.qihoo360.transfer.backup;

/**
 * 备份的接口
 */
public interface BackupCallback {
    public void onStart();
    public void onProgress(int progress);
    public void onFinish();
}
