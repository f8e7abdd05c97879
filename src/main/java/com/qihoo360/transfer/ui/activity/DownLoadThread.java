package com.qihoo360.transfer.ui.activity;

final class DownLoadThread extends Thread {
    final DownLoadCenterAcitivity activity;

    DownLoadThread(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    /**
     * Code 1000 is sent only after loadDownloadList returns; if it throws, no message is sent.
     */
    @Override
    public final void run() {
        DownLoadCenterAcitivity.loadDownloadList(this.activity);
        this.activity.handler.sendEmptyMessage(1000);
    }
}
