/*
 * Routes download status events from EventCenter by the code in array[1]. Code 192 writes the
 * downloaded size, the file location and the fixed state 4 to DownloadTaskDb on the calling
 * thread. Codes 193, 190 and 191 pass the whole argument array to the DownloadManager's uiHandler
 * as message 2193 or 2191, so they are handled on that handler's looper thread rather than here.
 * Any other code is ignored.
 */
package com.qihoo360.transfer.download.net;

import android.os.Message;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.event.EventCenter;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.FileUtils2;

import java.io.File;

public final class DownloadStatusObserver implements EventCenter.Observer {
    final DownloadManager downloader;

    public DownloadStatusObserver(final DownloadManager downloadManager) {
        this.downloader = downloadManager;
    }

    @Override
    public final void update(final int n, final Object... array) {
        // array[1] is unboxed as Integer; a null or non-Integer status throws before any case
        // runs.
        switch ((Integer) array[1]) {
            default: {
                break;
            }
            case 192: {
                final DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                downloadTaskInfo.setUrl((String) array[6]);
                downloadTaskInfo.setDownloadState(4);
                final long downloadSize = (Long) array[2];
                final long fileSize = (Long) array[3];
                downloadTaskInfo.setDownloadSize(downloadSize);
                downloadTaskInfo.setFileSize(fileSize);
                final String s = (String) array[7];
                // The path is checked for emptiness first, so an event without a file path still
                // records sizes and state.
                if (!TextUtils.isEmpty((CharSequence) s)) {
                    final File file = new File(s.trim());
                    if (file.exists()) {
                        final String name = file.getName();
                        final String parentPathWithSeparator = FileUtils2.getParentPathWithSeparator(file.getPath());
                        downloadTaskInfo.setFileName(name);
                        downloadTaskInfo.setLocalPath(parentPathWithSeparator);
                    }
                }
                if (!TextUtils.isEmpty((String) array[4])) {
                    downloadTaskInfo.setOtherName((String) array[4]);
                    DownloadTaskDb.getInstance(TransferApplication.getInstance()).updateSizeAndState(downloadTaskInfo);
                    // Returns straight after the write; only the empty-package path reaches the
                    // error log.
                    return;
                }
                Log.e("MyChangeOb", "[STATUS_RUNNING][pkgName][data4] is empty");
                break;
            }
            case 193: {
                final Message obtainMessage = this.downloader.uiHandler.obtainMessage();
                obtainMessage.what = 2193;
                // The event array itself is passed as obj, so the handler must read the same
                // positional layout.
                obtainMessage.obj = array;
                this.downloader.uiHandler.sendMessage(obtainMessage);
                break;
            }
            // 190 and 191 share message 2191, so the handler cannot tell them apart by what.
            case 190:
            case 191: {
                final Message obtainMessage2 = this.downloader.uiHandler.obtainMessage();
                obtainMessage2.what = 2191;
                obtainMessage2.obj = array;
                this.downloader.uiHandler.sendMessage(obtainMessage2);
                break;
            }
        }
    }
}
