/*
 * Receives the result of a thumbnail HTTP download for a DataTransferCenter; only the finish and
 * error events do work, and the progress events are ignored. Both outcomes clear the center's
 * downloadingFileThumbFlag before calling startDownLoadThumb again.
 */
package com.qihoo360.feichuan.datatransfer;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;

import java.io.File;

class FileThumbCallback implements HttpClientCallback {
    FileThumbCallback(DataTransferCenter dataTransferCenter) {
        this.center = dataTransferCenter;
    }

    final DataTransferCenter center;

    @Override
    public void onDownLoadProgress(String url, String fileThumbUrl,
                                   String md5, long size, long totalSize, long speed) {

    }

    @Override
    public void onDownLoadCountProgress(String url, String fileThumbUrl,
                                        String md5, int current, String currentDownUrl, String totalSize, String speed) {

    }

    @Override
    public void onDownLoadCountOK(String url, String fileThumbUrl,
                                  String md5) {

    }

    @Override
    public void onDownLoadOK(String url, String fileThumbUrl, String md5) {
        center.downloadingFileThumbFlag = false;
        center.startDownLoadThumb();

        Log.i(DataTransferCenter.TAG, "getFileThumbnail OK " + fileThumbUrl + " " + md5);

        // Only the first history item with dataType 1 and a matching file md5 gets the local
        // thumbnail path; any later match keeps its old value.
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1 &&
                    item.fileInfo.md5.equals(md5)) {
                item.fileInfo.fileThumbUrl = fileThumbUrl;
                break;
            }
        }

        // Listeners are told after the history item holds the new path, so they can read it from
        // there.
        if (center.sendOrRecvFileProgressCallbacks != null) {
            for (SendOrRecvFileProgressCallback callback : center.sendOrRecvFileProgressCallbacks) {
                callback.onDownLoadThumbOK(url, fileThumbUrl, md5);
            }
        }

    }

    @Override
    public void onDownLoadError(String url, String fileThumbUrl, String md5, int errorCode) {
        Log.e(DataTransferCenter.TAG, "getFileThumbnail Error " + fileThumbUrl + " " + md5);

        // Any file already at fileThumbUrl is deleted, so a failed download leaves nothing at that
        // path; listeners are not told about errors.
        File file = new File(fileThumbUrl);
        if (file.exists()) {
            file.delete();
        }
        center.downloadingFileThumbFlag = false;
        center.startDownLoadThumb();

    }
}
