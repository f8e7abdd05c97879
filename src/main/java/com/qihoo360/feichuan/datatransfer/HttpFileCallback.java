/*
 * Tracks outgoing HTTP file transfers as the server reports them, with each file identified by its
 * md5. Each callback looks up the first matching entry in DataCenter's history list and updates
 * it. It also updates per-peer progress in UserCenter and, on progress reports, the local user's
 * cumulative sent size in the database. Each event is then forwarded to every
 * SendOrRecvFileProgressCallback registered on the shared DataTransferCenter. State lives in the
 * DataCenter and UserCenter singletons, so these callbacks and other components see the same
 * history items and counters.
 */
package com.qihoo360.feichuan.datatransfer;

import android.text.TextUtils;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer.HttpServerCallback;

import java.util.List;

class HttpFileCallback implements HttpServerCallback {

    /**
     * Owner of the listener list that every event is forwarded to; it is shared with the other
     * callbacks built from the same center.
     */
    private final DataTransferCenter dataTransferCenter;

    HttpFileCallback(DataTransferCenter dataTransferCenter) {
        this.dataTransferCenter = dataTransferCenter;
    }

    @Override
    public void onSendFileOK(String ip, String fileName, String md5) {
        Log.i(DataTransferCenter.TAG, "onSendFileOK" + fileName + ":" + md5);
        // Only entries with a non-zero dataType and no sub files, meaning single files, are
        // counted here; the first md5 match records one send for its file type and stops the scan.
        for (History_Item historyItem : DataCenter.getInstance().getHistoryItems()) {
            if (historyItem.dataType != 0) {
                if (historyItem.fileInfo.subFileInfos == null
                        || historyItem.fileInfo.subFileInfos.size() <= 0) {
                    if (historyItem.fileInfo.md5.equals(md5)) {
                        // 更新发送的文件数量
                        DataCenter.getInstance().saveSendCountWithType(
                                historyItem.fileInfo.fileType);
                        break;
                    }
                }
            }
        }

        // A null listener list skips forwarding; otherwise each listener gets a count report of 1
        // for this file.
        if (this.dataTransferCenter.sendOrRecvFileProgressCallbacks != null) {
            for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : this.dataTransferCenter.sendOrRecvFileProgressCallbacks) {
                sendOrRecvFileProgressCallback.onDownLoadOrSendCountProgress(ip, fileName, "",
                        1, md5);
            }
        }
    }

    @Override
    public void onSendFileProgress(String ip, String fileName, String md5, long totalSize,
            long currentSize, long bytes) {
        // Completion is detected by currentSize reaching or passing totalSize; here it only
        // produces a log line.
        if (currentSize >= totalSize) {
            Log.i(DataTransferCenter.TAG, "Send OK " + fileName + " totalSize=" + totalSize
                    + " currentSize=" + currentSize);
        }

        // bytes is the size of this chunk, so it is added to both the per-peer counter keyed by ip
        // and the global counter; if no entry exists for this ip, neither counter changes.
        UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        if (progress != null) {
            progress.currentDownloadSize += bytes;
            DataCenter.getInstance().curDownSize += bytes;
            progress.updateTaskTime = System.currentTimeMillis();
        }
        // The local user's record is read and rewritten on every progress report, adding this
        // chunk to totalSendSize.
        User user = DataCenter.getInstance().getDbOperator()
                .getUserInfo(UserCenter.getInstance().getSelf().userId);
        user.totalSendSize += bytes;
        user.totalRecvSize = -1;
        DataCenter.getInstance().getDbOperator().updateUserSRSizeInfo(user);

        // Only entries with dataType 1 are matched. Example: totalSize 1000, currentSize 400,
        // bytes 100 gives downloadSize 400, state 1, speed 100. A later report with currentSize
        // 1000 sets fileSize 1000 and state 2.
        for (History_Item historyItem : DataCenter.getInstance().getHistoryItems()) {
            if (historyItem.dataType == 1) {

                if (historyItem.fileInfo.md5.equals(md5)) {
                    historyItem.fileInfo.downloadSize = currentSize;
                    historyItem.fileInfo.state = 1;
                    historyItem.fileInfo.speed = bytes;
                    if (currentSize >= totalSize) {
                        historyItem.fileInfo.fileSize = totalSize;
                        historyItem.fileInfo.state = 2;
                        // ALBUM and DIR_ALBUM entries are not counted as sends when they complete
                        // on this path.
                        if (!TextUtils.equals("ALBUM", historyItem.fileInfo.fileType)
                                && !TextUtils.equals("DIR_ALBUM", historyItem.fileInfo.fileType)) {
                            // 更新发送的文件数量
                            DataCenter.getInstance().saveSendCountWithType(
                                    historyItem.fileInfo.fileType);
                        }
                    }
                    Log.i(DataTransferCenter.TAG, "Send OK updateFileInfoStateAndSize"
                            + fileName + " totalSize=" + totalSize + " currentSize="
                            + currentSize);
                    // The matched entry is persisted on every report, not only at completion.
                    DataCenter.getInstance().getDbOperator()
                            .updateFileInfoStateAndSize(historyItem.fileInfo);
                    break;
                }
            }
        }

        if (this.dataTransferCenter.sendOrRecvFileProgressCallbacks != null) {
            for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : this.dataTransferCenter.sendOrRecvFileProgressCallbacks) {
                // Listeners receive the name reduced by FileUtils.getFileName rather than the name
                // the server passed in.
                sendOrRecvFileProgressCallback.onSendProgress(ip, FileUtils.getFileName(fileName),
                        md5, totalSize, currentSize, bytes);
            }
        }
    }

    @Override
    public void onSendFileCountOK(String ip, String fileName, String md5, int currentCount,
            String time) {

        // The sub-file count is stored as a string on the first md5 match, and a send is recorded
        // for its file type on every count report.
        for (History_Item historyItem : DataCenter.getInstance().getHistoryItems()) {
            if (historyItem.dataType == 1) {
                if (historyItem.fileInfo.md5.equals(md5)) {
                    historyItem.fileInfo.subDownCount = currentCount + "";
                    Log.i(DataTransferCenter.TAG, "[currentCount]" + currentCount);
                    DataCenter.getInstance().saveSendCountWithType(historyItem.fileInfo.fileType);
                    break;
                }
            }
        }
        if (this.dataTransferCenter.sendOrRecvFileProgressCallbacks != null) {
            for (SendOrRecvFileProgressCallback sendOrRecvFileProgressCallback : this.dataTransferCenter.sendOrRecvFileProgressCallbacks) {
                sendOrRecvFileProgressCallback.onDownLoadOrSendCountProgress(ip, fileName, md5,
                        currentCount, time);
            }
        }
    }

    /**
     * Batch count reports are ignored; the method has no body.
     */
    @Override
    public void onSendFilesCountOK(List<History_FileInfo> hisfilist, int currentCount, String time) {
    }
}
