/*
 * Listener for per-file send and receive events. DownloadCallback walks the center's
 * sendOrRecvFileProgressCallbacks list and calls onDownLoadOrSendCountProgress, onDownLoadProgress
 * and onDownLoadFailed on each listener.
 */
package com.qihoo360.feichuan.datatransfer;

import java.util.List;

/**
 * 文件发送和接收进度回调
 */
public interface SendOrRecvFileProgressCallback {

    // 发送文件进度
    public void onSendProgress(String userId, String path, String md5, long totalFileSize, long sendTotalSize, long speed);
    
    // 接收文件进度
    public void onDownLoadProgress(String userId, String localPath, String md5, long totalFileSize, long total, long speed);
    
	public void onDownLoadThumbOK(String userId, String localPath, String fileMd5);
	
    // 接收文件完成
    public void onDownLoadOK(String userId, String localPath, String md5);
    public void onDownFileAdded();
    public void onDownloadDone();
    public void onDownLoadFailed(String md5);
    public void onReDownloadTaskAdded(List<String> md5List);
    /**
     * DownloadCallback passes its totalString argument in the nameString slot.
     */
    public void onDownLoadOrSendCountProgress(String userId, String localPath, String md5, int progress, String nameString);
}
