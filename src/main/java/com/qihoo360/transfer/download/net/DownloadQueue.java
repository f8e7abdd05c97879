package com.qihoo360.transfer.download.net;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;
import cn.dorrorex.appstore.open.utils.DownloadConsts;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载SDK中尚在进行（等待、继续等待、下载中）的任务
 */
public final class DownloadQueue {

    private DownloadQueue() {
    }

    public static List<DownloadItem> getRunningTasks() {
        List<DownloadItem> running = new ArrayList<DownloadItem>();
        SDKManager sdk = SDKManager.getInstance();
        if (sdk == null || sdk.downloadProxy == null) {
            return running;
        }
        List<?> items = sdk.downloadProxy.getDownloadItems();
        if (items != null) {
            for (Object o : items) {
                DownloadItem item = (DownloadItem) o;
                if (item.status == DownloadConsts.STATUS_PENDING || item.status == DownloadConsts.STATUS_CONTINUE_PENDING
                        || item.status == DownloadConsts.STATUS_RUNNING) {
                    running.add(item);
                }
            }
        }
        return running;
    }
}
