package com.qihoo360.transfer.apps;

/**
 * 清理发送时生成的应用备份文件
 */
public interface AppCleaner {
    void startClean();

    boolean isRunning();

    boolean isFinished();

    void stopClean();

    boolean isCancelled();
}
