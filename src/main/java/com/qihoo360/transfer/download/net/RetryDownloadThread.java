/*
 * Restarts stored download tasks on its own thread; DownloadCompleteObserver starts it when the
 * default mode is 1. It reads tasks in states 6, 0, 7 or 8 from DownloadTaskDb, skips those whose
 * URL is in the DownloadManager's pendingPackages, which it reaches through the observer, and for
 * each remaining task resumes the SDK's tracked item for that package or starts a fresh SDK
 * download. It returns after handing five tasks to the SDK.
 */
package com.qihoo360.transfer.download.net;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.util.Iterator;

final class RetryDownloadThread extends Thread {
    /**
     * Held only to reach the DownloadManager's pendingPackages through the observer's own
     * downloader field.
     */
    final DownloadCompleteObserver downloader;

    RetryDownloadThread(final DownloadCompleteObserver DownloadCompleteObserver) {
        super();
        this.downloader = DownloadCompleteObserver;
    }

    @Override
    public final void run() {
        final Iterator iterator =
                DownloadTaskDb.getInstance(TransferApplication.getInstance()).getTasksByStates("6,0,7,8").iterator();
        // Counts tasks given to the SDK; skipped ones don't count. Example: of seven stored tasks
        // with two pending, the other five are started and the fifth start ends the thread.
        int n = 0;
        // This loop never runs twice: both exits of the inner loop return.
        while (true) {
            while (iterator.hasNext()) {
                final DownloadTaskInfo downloadTaskInfo;
                if (this.downloader.downloader.pendingPackages.contains((downloadTaskInfo = (DownloadTaskInfo) iterator.next()).getUrl())) {
                    continue;
                }
                int sourceType;
                // A null or non-numeric source type falls back to 0; only 1 turns on flashSource.
                try {
                    if (downloadTaskInfo.getSourceType() != null) {
                        sourceType = Integer.parseInt(downloadTaskInfo.getSourceType());
                    } else {
                        sourceType = 0;
                    }
                } catch (Exception ex) {
                    Log.e("sourceType", "[sourceType]" + ex);
                    sourceType = 0;
                }
                boolean flashSource = false;
                if (1 == sourceType) {
                    flashSource = true;
                }
                final DownloadItem downloadItemByPackageName;
                // A download the SDK already tracks for this package is resumed instead of being
                // started again from the stored URL and size.
                if ((downloadItemByPackageName = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(downloadTaskInfo.getOtherName())) != null) {
                    SDKManager.getInstance().downloadProxy.resumeDownload(downloadItemByPackageName);
                } else {
                    SDKManager.getInstance().download(TransferApplication.getInstance(), false, downloadTaskInfo.getOtherName(),
                            downloadTaskInfo.getIconUrl(), downloadTaskInfo.getOtherName(), downloadTaskInfo.getUrl(),
                            downloadTaskInfo.getFileSize(), downloadTaskInfo.getExtraData1(), downloadTaskInfo.getFileVersion(),
                            downloadTaskInfo.getExtraData2(), flashSource);
                }
                ++n;
                if (n >= 5) {
                    return;
                }
                continue;
            }
            return;
        }
    }
}
