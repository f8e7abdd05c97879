/*
 * Declares the listener that a download client reports to, with separate completion and progress
 * events for single files and for folder-type downloads; every event carries the peer IP and an
 * MD5 string.
 */
package com.qihoo360.xysdk.httpd.callback;

public interface HttpClientCallback {
    // 下载成功的回调
    void onDownLoadOK(String ip, String filePath, String fileMd5);

    // 文件夹类型下载成功的回调
    void onDownLoadCountOK(String ip, String dirName, String fileMd5);

    // 下载过程中，返回当前下载进度与速度
    void onDownLoadProgress(String ip, String fileName, String fileMd5, long fileTotalSize, long fileCurrentSize, long speed);

    // 下载失败的回调，返回错误码
    void onDownLoadError(String ip, String fileName, String fileMd5, int errorCode);

    // 文件夹类型下载过程中，返回当前已下载的文件数量
    void onDownLoadCountProgress(String ip, String fileName, String fileMd5, int currentCount, String subFileMd5, String fileType, String subFilePath);
}
