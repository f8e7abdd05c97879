/*
 * Thread that, once started, calls TransferManager's singleton dispatch() on its own thread. The
 * stored SendMainActivity reference is never read in run.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.send.TransferManager;

/**
 * 后台线程
 */
final class SendMainBackgroundThread extends Thread {

    final SendMainActivity sendMainActivity;

    SendMainBackgroundThread(SendMainActivity sendmainactivity) {
        sendMainActivity = sendmainactivity;
    }

    @Override
    public void run() {
        TransferManager.getInstance().dispatch();
    }
}
