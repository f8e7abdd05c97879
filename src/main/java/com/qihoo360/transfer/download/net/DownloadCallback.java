/*
 * Callback contract with three notifications, each carrying only a package name.
 */
package com.qihoo360.transfer.download.net;

public interface DownloadCallback {
    void onStarted(String packageName);

    void onPaused(String packageName);

    void onFailed(String packageName);
}
