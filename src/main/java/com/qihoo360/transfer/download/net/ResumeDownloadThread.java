/*
 * Restarts stored download tasks on its own thread for a DownloadManager. It reads tasks in states
 * 6, 0, 7 or 8 from DownloadTaskDb, skips any whose URL is in the manager's pendingPackages, and
 * for each other task either resumes the download item the SDK already tracks for that package or
 * starts a new SDK download from the stored fields. It stops after handing five tasks to the SDK
 * and leaves the rest untouched.
 */
package com.qihoo360.transfer.download.net;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.Iterator;

final class ResumeDownloadThread extends Thread {
    final DownloadManager downloader;

    ResumeDownloadThread(final DownloadManager DownloadManager) {
        super();
        this.downloader = DownloadManager;
    }

    @Override
    public final void run() {
        final Iterator iterator =
                com.qihoo360.transfer.util.DownloadTaskDb.getInstance(TransferApplication.getInstance()).getTasksByStates("6,0,7,8").iterator();
        // Counts tasks handed to the SDK; skipped tasks don't count toward the limit of five.
        int n = 0;
        // The outer loop never repeats: the inner loop ends only by return or by running out of
        // tasks, and both lead to a return.
        while (true) {
            while (iterator.hasNext()) {
                final com.qihoo360.transfer.util.DownloadTaskInfo downloadTaskInfo2;
                if (this.downloader.pendingPackages
                        .contains((downloadTaskInfo2 = (com.qihoo360.transfer.util.DownloadTaskInfo) iterator.next()).getUrl())) {
                    continue;
                }
                int sourceType;
                // A missing or non-numeric source type becomes 0; only 1 sets the flashSource
                // argument passed to download.
                try {
                    if (downloadTaskInfo2.getSourceType() != null) {
                        sourceType = Integer.parseInt(downloadTaskInfo2.getSourceType());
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
                // The lookup is by package name (getOtherName); with no tracked item, a new
                // download starts with getOtherName in two argument positions.
                if ((downloadItemByPackageName =
                        SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(downloadTaskInfo2.getOtherName())) != null) {
                    SDKManager.getInstance().downloadProxy.resumeDownload(downloadItemByPackageName);
                } else {
                    SDKManager.getInstance().download(TransferApplication.getInstance(), false, downloadTaskInfo2.getOtherName(),
                            downloadTaskInfo2.getIconUrl(), downloadTaskInfo2.getOtherName(), downloadTaskInfo2.getUrl(),
                            downloadTaskInfo2.getFileSize(), downloadTaskInfo2.getExtraData1(), downloadTaskInfo2.getFileVersion(),
                            downloadTaskInfo2.getExtraData2(), flashSource);
                }
                ++n;
                // Example: with eight eligible tasks, the fifth start makes n 5 and the thread
                // ends, leaving three untouched.
                if (n >= 5) {
                    return;
                }
                continue;
            }
            return;
        }
    }
}
