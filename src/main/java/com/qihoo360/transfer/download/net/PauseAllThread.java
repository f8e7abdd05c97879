/*
 * Pauses, on a background thread, the SDK download item of each package name stored in the task
 * database. It skips names the SDK has no item for, and skips every name while the SDK or its
 * proxy is missing. At the end it clears the manager's pauseRunning flag so NetStatusDispatcher
 * can start another pass.
 */
package com.qihoo360.transfer.download.net;

import android.text.TextUtils;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.DownloadTaskDb;

import java.util.List;

final class PauseAllThread extends Thread {
    final NetStatusDispatcher listener;

    PauseAllThread(final NetStatusDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 停止时将所有下载暂停
        final DownloadTaskDb savedTaskDb = DownloadTaskDb
                .getInstance(TransferApplication.getInstance());
        final List<String> taskInfoList = savedTaskDb.getAllOtherNames();
        for (String taskStr : taskInfoList) {
            if (null == SDKManager.getInstance()
                    || null == SDKManager.getInstance().downloadProxy) {
                continue;
            }
            DownloadItem downloadItem  = SDKManager.getInstance().downloadProxy
                    .findDownloadItemByPackageName(taskStr);
            // Names with no SDK item are skipped, so rows without an active download are left
            // untouched.
            if (null == downloadItem) {
                continue;
            }
            if (!TextUtils.isEmpty(taskStr)) {
                if (null != SDKManager.getInstance()
                        && null != SDKManager.getInstance().downloadProxy) {
                    SDKManager
                            .getInstance().downloadProxy
                            .pauseDownload(downloadItem);
                }
            }
        }

        // 完成后重置状态
        listener.manager.pauseRunning = false;
    }

}
