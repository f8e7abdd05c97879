/*
 * Dispatches two message codes for a DataTransferCenter on the looper given at construction, so
 * the center's calls run on that looper's thread. Code 101 tells each registered progress callback
 * that download files were added and then, only when the application's isFeichuan flag is set,
 * starts thumbnail downloading before file downloading; code 102 makes the center build its socket
 * server; other codes are ignored.
 */
package com.qihoo360.feichuan.datatransfer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.feichuan.FastTransferApplication;

class DataTransferHandler extends Handler {
    DataTransferHandler(DataTransferCenter dataTransferCenter, Looper mainLooper) {
        super(mainLooper);
        this.center = dataTransferCenter;
    }

    final DataTransferCenter center;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101: // 刷新全部数据
                // A null callback list only skips the notifications; the downloads below still
                // start.
                if (center.sendOrRecvFileProgressCallbacks != null) {
                    for (SendOrRecvFileProgressCallback callback : center.sendOrRecvFileProgressCallbacks) {
                        callback.onDownFileAdded();
                    }
                }
                if (FastTransferApplication.getInstance().isFeichuan) {
                    center.startDownLoadThumb();
                    center.startDownLoad();
                }
                break;
            case 102: // 建立socket服务
                center.buildSocketServer();
                break;
            default:
                break;
        }
    }
}
