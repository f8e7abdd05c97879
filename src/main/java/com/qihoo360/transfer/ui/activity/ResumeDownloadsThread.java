/*
 * Background thread that restarts stored download tasks through SDKManager: for each task it
 * resumes the existing download item for that package, or starts a new download from the stored
 * task fields when none is found.
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.util.List;

final class ResumeDownloadsThread extends Thread
{
    /**
     * The list must hold DownloadTaskInfo objects; each one is cast when read.
     */
    ResumeDownloadsThread(ReceiveSoftActivity activity, List list)
    {
        this.activity = activity;
        items = list;
    }

    public final void run()
    {
        int start = items.size() - 1;
        int started = 0;
        // Resume at most five tasks, starting from the end of the list.
        for (int index = start; index >= 0; index--)
        {
            DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) items.get(index);
            boolean autoInstall = true;
            // sourceType 6 turns auto-install off; null, unparsable or any other value keeps it
            // on, so "1" and "x" both give true.
            int downloadType = 0;
            try
            {
                if (downloadTaskInfo.getSourceType() != null)
                {
                    downloadType = Integer.parseInt(downloadTaskInfo.getSourceType());
                }
            } catch (Exception e)
            {
                Log.e("ReceiveSoftActivity", "[sourceType]" + e);
            }
            switch (downloadType)
            {
                case 6:
                    autoInstall = false;
                    break;
                case 1:
                default:
                    autoInstall = true;
                    break;
            }

            DownloadItem downloadItem = SDKManager.getInstance().downloadProxy
                    .findDownloadItemByPackageName(downloadTaskInfo.getOtherName());
            if (downloadItem != null)
            {
                SDKManager.getInstance().downloadProxy.resumeDownload(downloadItem);
            }
            else
            {
                // getOtherName is passed twice, in the third and fifth argument positions, along
                // with the stored URL, size, version and extra data.
                SDKManager.getInstance().download(activity, false, downloadTaskInfo.getOtherName(),
                        downloadTaskInfo.getIconUrl(), downloadTaskInfo.getOtherName(), downloadTaskInfo.getUrl(),
                        downloadTaskInfo.getFileSize(), downloadTaskInfo.getExtraData1(),
                        downloadTaskInfo.getFileVersion(), downloadTaskInfo.getExtraData2(), autoInstall);
            }
            // Counts resumed and newly started tasks alike, so with eight tasks indexes 7 down to
            // 3 are handled and 2 to 0 are left.
            started++;
            if (started >= 5)
            {
                break;
            }
        }
    }

    final ReceiveSoftActivity activity;
    private final List items;
}
