/*
 * Mutable record for one download center row, holding package, file, URL and progress fields that
 * the activity's listeners read from downloadList by index.
 */
package com.qihoo360.transfer.ui.activity;

public final class DownloadEntry {
    int errorCode;
    String extra;
    String iconUrl;
    long downloaded;
    String label;
    int status;
    String md5;
    String name;
    String message;
    String packageName;
    String path;
    int state;
    long size;
    String url;
    String version;
    String savePath;
    String fileName;
    String downloadUrl;
    String typeName;
    String shortName;
    int versionCode;
    String progressText;
    final DownLoadCenterAcitivity activity;

    public DownloadEntry(DownLoadCenterAcitivity activity) {
        this.activity = activity;
        // New entries start with state and errorCode at 0; every other field stays null or zero
        // until it is filled.
        this.state = 0;
        this.errorCode = 0;
    }
}
