package com.os360.dotstub;

import com.qihoo360.qikulog.Log;

/**
 * Logs a keep-alive message every two seconds, until its thread is interrupted.
 */
class DownloadAliveTask implements Runnable {
    final DownloadService service;
    DownloadAliveTask(DownloadService service) {
        this.service = service;
    }
    @Override
    public void run() {
        while(true) {
            Log.e("DotStub", "[DownloadService][alive............]");
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
