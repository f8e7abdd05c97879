/*
 * Background thread that restarts unfinished app downloads recorded in DownloadTaskDb once
 * TransferApplication.autoStart is set. It handles up to five tasks. For each one it resumes the
 * download SDK's existing item for the stored package name, or starts a new download from the
 * stored URL, size and other fields. If autoStart is never set, the thread gives up after its
 * retries.
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.util.List;

/** 断点续传线程 */
final class ResumeDownloadThread extends Thread {

    /**
     * Context passed to the SDK's download call.
     */
    final TransferActivity activity;

    ResumeDownloadThread(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // retry is tested before it is decremented, so there are three passes. If autoStart stays
        // false, the thread sleeps 3 s three times, about 9 s in all, and ends with nothing done.
        int retry = 3;
        while (retry-- > 0) {
            if (TransferApplication.autoStart) {
                List<DownloadTaskInfo> tasks = DownloadTaskDb
                        .getInstance(TransferApplication.getInstance())
                        .getUnfinishedTasks();
                int count = 0;
                for (DownloadTaskInfo info : tasks) {
                    int sourceType = 0;
                    try {
                        if (info.getSourceType() != null) {
                            sourceType = Integer.parseInt(info
                                    .getSourceType());
                        }
                    } catch (Exception e) {
                        Log.e("sourceType", "[sourceType]" + e);
                    }
                    // Only the stored string "1" marks a silent update; null, unparsable (logged)
                    // and other values give false, for example the "5" that UpdateResultHandler
                    // saves.
                    boolean isSilentUpdate = (1 == sourceType);
                    // info.getOtherName()存放的是包名
                    DownloadItem downloadItem = SDKManager.getInstance()
                            .downloadProxy
                            .findDownloadItemByPackageName(
                                    info.getOtherName());
                    // A live SDK item is resumed as it stands; without one, a fresh download is
                    // built from the DB record.
                    if (downloadItem != null) {
                        SDKManager.getInstance().downloadProxy
                                .resumeDownload(downloadItem);
                    } else {
                        SDKManager
                                .getInstance()
                                .download(
                                        activity,
                                        false,
                                        info.getOtherName(),
                                        info.getIconUrl(),
                                        info.getOtherName(),
                                        info.getUrl(),
                                        info.getFileSize(),
                                        info.getExtraData1(),
                                        info.getFileVersion(),
                                        info.getExtraData2(),
                                        isSilentUpdate);
                    }
                    // 每次最多处理5个任务
                    if (++count < 5) {
                        continue;
                    } else {
                        break;
                    }
                }
                // 循环完以后. 直接break;
                break;
            } else {
                // An InterruptedException is only printed and the loop goes on, so an interrupt
                // shortens one wait but does not stop the thread.
                try {
                    // 休眠3s
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
