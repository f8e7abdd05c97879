/*
 * Reacts to each network-state change in three steps. A positive state starts a ForceUpdateThread
 * when the SDK reports itself not installed, and also refreshes the app list outside defaultMode
 * 2. State 1 starts AutoStartThread when pendingSync is set, and every other state starts
 * PauseAllThread. Each thread starts only while its manager flag is clear, and the flag is set
 * before the thread starts. Finally, each registered ProgressListener receives the state.
 */
package com.qihoo360.transfer.download.net;

import cn.dorrorex.appstore.open.SDKManager;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.AppListUtils;

import java.util.ArrayList;
import java.util.List;

final class NetStatusDispatcher implements StatusListener {
    final DownloadManager manager;

    NetStatusDispatcher(final DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStatusChanged(int netState) {
        // Exceptions from the SDK or the refresh are logged here, so the auto-start, pause and
        // callback steps below still run.
        try {
            if (netState > 0) {
                if (!SDKManager.getInstance().isInstalled()
                        && !manager.forceUpdateRunning) {
                    manager.forceUpdateRunning = true;
                    new ForceUpdateThread(this).start();
                }
                if(TransferApplication.defaultMode != 2){
                    AppListUtils.startRefresh();
                }
            }
        } catch (Exception e) {
            Log.e("DownLoadManager", "[onNetManagerStatus][Exception]" + e);
        }

        if (1 == netState) {
            if (!manager.autoStartRunning && TransferApplication.getInstance().pendingSync) {
                // 自动继续下载的线程
                manager.autoStartRunning = true;
                new AutoStartThread(this).start();
            }
        } else {
            if (!manager.pauseRunning) {
                // 暂停所有的下载
                manager.pauseRunning = true;
                new PauseAllThread(this).start();
            }
        }

        // Iterates over a copy, so a callback may add or remove itself during onProgress without
        // disturbing the loop.
        List<ProgressListener> callbackList = new ArrayList<ProgressListener>(
                manager.netStatusCallbacks);
        if (callbackList.size() > 0) {
            for (ProgressListener sl : callbackList) {
                // 回调网络状态变更
                sl.onProgress(netState);
            }
        }
    }

}
