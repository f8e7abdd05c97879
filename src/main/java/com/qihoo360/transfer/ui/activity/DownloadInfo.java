/*
 * A mutable per-app download record that classes in this package fill in directly and the list
 * adapter reads. status starts at 0, and the sizes are byte counts.
 */
package com.qihoo360.transfer.ui.activity;

public final class DownloadInfo {
    final PreDownLoadActiviry activity;

    String packageName;

    int versionCode;

    String downloadUrl;

    String appName;

    int status;

    String statusText;

    String channelId;

    long totalSize;
    String extraInfo;
    String filePath;
    String iconUrl;
    long downloadedSize;
    String sourceTag;

    public DownloadInfo(final PreDownLoadActiviry activity) {
        this.activity = activity;
        this.status = 0;
    }

}
