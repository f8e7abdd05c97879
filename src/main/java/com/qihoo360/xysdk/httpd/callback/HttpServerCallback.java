/*
 * Declares the listener that a sending side reports to: progress and completion of a file,
 * completion of a folder-type send with its file count, and delivery of a folder's file-info list
 * together with a count-range number.
 */
package com.qihoo360.xysdk.httpd.callback;

import com.qihoo360.feichuan.model.History_FileInfo;

import java.util.List;

public interface HttpServerCallback {
    /**
     * 文件夹类型的文件发送完毕后，返回该回调
     */
    void onSendCountOK(String taskId, String dirName, String fileMd5, int count, String clientIp);


    /**
     * 文件夹内的文件列表发送完毕后，返回该回调
     * @param hisFileInfos 该文件夹内的文件信息
     */
    void onSendFilesCountOK(List<History_FileInfo> hisFileInfos, int currentCountRange, String ip);

    /**
     * 当服务器端发送文件完毕后，返回该回调
     */
    void onSendOK(String dirName, String fileMd5, String clientIp);


    /**
     * 在服务器端向客户端发送文件过程中，返回进度
     */
    void onSendProgress(String taskId, String dirName, String fileMd5, long fileTotalSize, long fileCurrentSize, long speed);

}
