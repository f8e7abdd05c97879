/*
 * Handles a download client's progress, completion and error events. Each handler looks up the
 * received history item with a matching md5 in DataCenter's in-memory list, updates its state,
 * sizes and counts, and writes them to the database. It then forwards the event to the transfer
 * center's sendOrRecvFileProgressCallbacks list. The completion and error handlers clear the
 * center's downloadingFileFlag before calling startDownLoad, which hands control back to the
 * center's queue. Finished regular files are registered in the media database.
 */
package com.qihoo360.feichuan.datatransfer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.io.File;

/**
 * 下载回调
 */
class DownloadCallback implements HttpClientCallback {

    /**
     * The center owns the listener list and the downloading flag, sends messages to the peer, and
     * starts the next queued download.
     */
    final DataTransferCenter transferCenter;

    DownloadCallback(DataTransferCenter dataTransferCenter) {
        this.transferCenter = dataTransferCenter;
    }

    /**
     * Count-style progress for a multi-item download. The matching item's subDownCount is set to
     * the progress as text, the receive count for its file type is saved, and savePath is
     * registered in the media database if it is a regular file. nameString is not forwarded:
     * listeners get totalString as their last argument.
     */
    @Override
    public void onDownLoadCountProgress(String userId, String localPath, String md5,
            int progress, String totalString, String nameString, String savePath) {
        // Only the first item with dataType 1 and an equal md5 is updated, because of the break.
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1
                    && item.fileInfo.md5.equals(md5)) {
                item.fileInfo.subDownCount = "" + progress;
                DataCenter.getInstance().saveRecvCountWithType(item.fileInfo.fileType);
                break;
            }
        }
        // 更新媒体库
        File file = new File(savePath);
        if (file.isFile()) {
            FileUtils.refreshDirToMediaDB(file);
        }
        // The list may be null, in which case no listener is told.
        if (transferCenter.sendOrRecvFileProgressCallbacks != null) {
            for (SendOrRecvFileProgressCallback ssc : transferCenter.sendOrRecvFileProgressCallbacks) {
                ssc.onDownLoadOrSendCountProgress(userId, localPath, md5, progress, totalString);
            }
        }
    }

    /**
     * Clears the downloading flag and then asks the center to start the next download, the same
     * order onDownLoadOK and onDownLoadError use.
     */
    @Override
    public void onDownLoadCountOK(String userId, String localPath, String md5) {
        transferCenter.downloadingFileFlag = false;
        transferCenter.startDownLoad();
    }

    /**
     * The speed value is added to the user's currentDownloadSize, to DataCenter's curDownSize and
     * to the local user's totalRecvSize in the database. The matching item then gets downloadSize
     * set to total and its speed stored. For example, with totalFileSize 1000 and total 1000, a
     * "VIDEO" item gets fileSize 1000 and state 2, and its receive count is saved.
     */
    @Override
    public void onDownLoadProgress(String userId, String localPath, String md5, long totalFileSize, long total,
            long speed) {
        // 更新总进度
        final UserTotalProgress userTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(userId);
        // If no progress entry exists for this userId, the totals are skipped, but the database
        // user and the history item are still updated.
        if (userTotalProgress != null) {
            userTotalProgress.currentDownloadSize += speed;
            DataCenter.getInstance().curDownSize += speed;
            userTotalProgress.updateTaskTime = System.currentTimeMillis();
        }

        // The local device's own user record is read from the database on every progress event,
        // using the id from getSelf.
        User user = DataCenter.getInstance().getDbOperator()
                .getUserInfo(UserCenter.getInstance().getSelf().userId);
        user.totalRecvSize += speed;
        // totalSendSize is set to -1 before the record is written back.
        user.totalSendSize = -1;
        DataCenter.getInstance().getDbOperator().updateUserSRSizeInfo(user);

        for (final History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1
                    && item.fileInfo.md5.equals(md5)) {
                // 进度信息返回，将新的进度信息存入DB
                item.fileInfo.downloadSize = total;
                // Once an item is at state 2 it is never moved back to 1. Because the check below
                // also requires state other than 2, the completion block runs at most once per
                // item.
                if (2 != item.fileInfo.state) {
                    item.fileInfo.state = 1;
                }
                item.fileInfo.speed = speed;
                if (total >= totalFileSize && 2 != item.fileInfo.state) {
                    item.fileInfo.fileSize = totalFileSize;
                    // ALBUM and DIR_ALBUM items are not set to state 2 here, even when total
                    // reaches totalFileSize.
                    if (!TextUtils.equals("ALBUM", item.fileInfo.fileType)
                            && !TextUtils.equals("DIR_ALBUM", item.fileInfo.fileType)) {
                        item.fileInfo.state = 2;
                        DataCenter.getInstance().saveRecvCountWithType(item.fileInfo.fileType);
                        // For contacts, call logs and SMS, a history entry is added. It uses the
                        // first connected user's display name, or "" if userList is empty,
                        // together with the center's folder time and the transfer count for that
                        // type.
                        if (TextUtils.equals("CONTACT", item.fileInfo.fileType)
                                || TextUtils.equals("CALLLOG", item.fileInfo.fileType)
                                || TextUtils.equals("SMS", item.fileInfo.fileType)) {
                            String userName = "";
                            if (UserCenter.getInstance().userList != null
                                    && UserCenter.getInstance().userList.size() > 0) {
                                userName = UserCenter.getInstance().userList.get(0).displayName;
                            }
                            BaseDataInfo info = DataCenter.getInstance().getRecvInfoWithType(item.fileInfo.fileType);
                            DataUtils.addHistoryItem(userName, transferCenter.getFolderTime(), item.fileInfo.fileType,
                                    info.transferCount);
                        }

                        // SelfData 接收完成后在后台线程处理
                        if (TextUtils.equals("SelfData", item.fileInfo.fileType)) {
                            // SelfData is processed on a background thread, and errors are only
                            // logged.
                            GlobalThread.threadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The dates taken listed in the file go to this group's
                                        // received pictures and videos.
                                        DataUtils.refreshAllPicDateTaken(item.fileInfo.groupMd5);
                                    } catch (Exception e) {
                                        Log.e(DataTransferCenter.TAG, "[SelfData]" + e);
                                    }
                                }
                            });
                        }
                    }
                }
                // 保存到数据库
                DataCenter.getInstance().getDbOperator().updateFileInfoStateAndSize(item.fileInfo);
                // Only the first matching item is written, as in the other handlers.
                break;
            }
        }
        // Listeners are notified on every progress event, even when no history item matched the
        // md5.
        if (transferCenter.sendOrRecvFileProgressCallbacks != null) {
            for (SendOrRecvFileProgressCallback ssc : transferCenter.sendOrRecvFileProgressCallbacks) {
                ssc.onDownLoadProgress(userId, localPath, md5, totalFileSize, total, speed);
            }
        }
    }

    /**
     * The peer is told the file arrived, and the next download is started before the record time
     * is updated and the media scan runs. The time update uses a History_FileInfo that carries
     * only the md5 and the completion time.
     */
    @Override
    public void onDownLoadOK(String userId, String localPath, String md5) {
        Log.i(DataTransferCenter.TAG, "onDownLoadOK " + localPath + ":" + md5);
        transferCenter.sendFileOKMsg(userId, localPath);
        transferCenter.downloadingFileFlag = false;
        transferCenter.startDownLoad();
        // 下载完成更新记录时间
        long time = System.currentTimeMillis();
        History_FileInfo info = new History_FileInfo();
        info.md5 = md5;
        info.createTime = time;
        DataCenter.getInstance().getDbOperator().updateFileInfoTime(info);

        // 更新媒体库
        File file = new File(localPath);
        // For a directory, only its direct child files are registered; nested directories are not
        // walked.
        if (file.isFile()) {
            FileUtils.refreshDirToMediaDB(file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null if the path cannot be listed, so that case is skipped.
            if (files != null) {
                for (File new_file : files) {
                    if (new_file.exists() && new_file.isFile()) {
                        FileUtils.refreshDirToMediaDB(new_file);
                    }
                }
            }
        }
    }

    /**
     * Records a failed download. Error code 404 gives state 5 and any other code gives state 3;
     * for example, 500 gives 3. The new state goes to the database first and then to the matching
     * in-memory item.
     */
    @Override
    public void onDownLoadError(String userId, String localPath, String md5, int errorCode) {
        Log.e(DataTransferCenter.TAG, "onDownLoadError> " + localPath + " errorCode=" + errorCode);
        int state = 3;
        if (errorCode == 404) {
            state = 5;
        }
        // 更新数据库
        History_FileInfo info = new History_FileInfo();
        info.md5 = md5;
        info.state = state;
        DataCenter.getInstance().getDbOperator().updateFileInfoState(info);
        // 更新总进度、通知UI
        final UserTotalProgress userTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(userId);
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1
                    && item.fileInfo.md5.equals(md5)) {
                item.fileInfo.state = state;
                // An ALBUM counts its subTotalCount as failures: "12" records 12. An unparsable or
                // null value leaves the count at 0. Every other type records one failure.
                if (TextUtils.equals(item.fileInfo.fileType, "ALBUM")) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(item.fileInfo.subTotalCount);
                    } catch (Throwable throwable) {
                    }
                    Log.e(DataTransferCenter.TAG, "[onDownLoadError]" + item.fileInfo.fileDisplayName + "[subTotal]"
                            + item.fileInfo.subTotalCount);
                    DataCenter.getInstance().saveRecvCountWithType(item.fileInfo.fileType, false, count);
                } else {
                    Log.e(DataTransferCenter.TAG, "[onDownLoadError]" + item.fileInfo.fileDisplayName);
                    DataCenter.getInstance().saveRecvCountWithType(item.fileInfo.fileType, false, 1);
                }
                // The failed file's size is subtracted from the user's expected total download
                // size.
                if (userTotalProgress != null) {
                    userTotalProgress.totalDownloadSize -= item.fileInfo.fileSize;
                }
                if (transferCenter.sendOrRecvFileProgressCallbacks != null) {
                    for (SendOrRecvFileProgressCallback ssc : transferCenter.sendOrRecvFileProgressCallbacks) {
                        ssc.onDownLoadFailed(item.fileInfo.md5);
                    }
                }
                break;
            }
        }
        // The task time is refreshed even when no history item matched the md5.
        if (userTotalProgress != null) {
            userTotalProgress.updateTaskTime = System.currentTimeMillis();
        }
        // 发送错误信息给对方
        transferCenter.sendFileErrMsg(userId, md5);
        // 尝试从队列中拉取下一个文件下载
        transferCenter.downloadingFileFlag = false;
        transferCenter.startDownLoad();
    }

}
