/*
 * Background pass that restarts saved app downloads: it reads task rows in states 6, 0, 7 and 8
 * from DownloadTaskDb and, for each one, either resumes the SDK's existing download item for that
 * package or starts a new download from the stored URL, size, version and extra data. It handles
 * at most five tasks per run. At the end it clears the manager's autoStartRunning flag so
 * NetStatusDispatcher can start another pass.
 */
package com.qihoo360.transfer.download.net;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.util.List;

final class AutoStartThread extends Thread {
    final NetStatusDispatcher listener;

    AutoStartThread(final NetStatusDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.e("onNetManagerStatus", ">>>>>>>>>>>>>>>>>>>>>>>>>>Auto Start Download APPs");
        int startNum = 0;
        DownloadTaskDb savedTaskDb = DownloadTaskDb
                .getInstance(TransferApplication
                        .getInstance());
        List<DownloadTaskInfo> taskInfoList = savedTaskDb
                .getTasksByStates("6,0,7,8");
        for (DownloadTaskInfo task : taskInfoList) {
            final String actStr = task.getSourceType();
            // sourceType is parsed as an int; null or non-numeric text leaves 0, and only the
            // value 1 sets isAct for the download call. Example: "1" gives true, while "abc" logs
            // the parse error and gives false.
            int actType = 0;
            try {
                if (actStr != null) {
                    actType = Integer.parseInt(task.getSourceType());
                }
            } catch (Exception e) {
                Log.e("sourceType", "[sourceType]" + e);
            }
            boolean isAct = false;
            if (1 == actType) {
                isAct = true;
            }
            // Tasks skipped because the SDK or its download proxy is missing don't count toward
            // the limit of five.
            if (null == SDKManager.getInstance()
                    || null == SDKManager.getInstance().downloadProxy) {
                continue;
            }
            DownloadItem downloadItem = SDKManager
                    .getInstance().downloadProxy
                    .findDownloadItemByPackageName(task.getOtherName());
            if (null != downloadItem) {
                // 已有下载任务则继续下载
                SDKManager
                        .getInstance().downloadProxy
                        .resumeDownload(downloadItem);
            } else {
                // 开启下载操作
                SDKManager
                        .getInstance()
                        .download(TransferApplication
                                .getInstance(), false,
                                task.getOtherName(), task
                                        .getIconUrl(),
                                task.getOtherName(),
                                task.getUrl(), task
                                        .getFileSize(),
                                task.getExtraData1(),
                                task.getFileVersion(),
                                task.getExtraData2(), isAct);
            }
            // Resumed and newly started tasks count alike; after the fifth the loop stops, and the
            // remaining rows wait for a later pass.
            startNum++;
            if (startNum >= 5) {
                break;
            }
        }                
        // 完成后重置状态
        listener.manager.autoStartRunning = false;
    }

}
