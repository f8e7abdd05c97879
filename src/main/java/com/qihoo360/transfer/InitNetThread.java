/*
 * Thread that requests root authorization, passing false, so the request runs apart from the
 * thread that starts it.
 */
package com.qihoo360.transfer;

import com.qihoo360.transfer.backup.RootAuther;

final class InitNetThread extends Thread {
    final TransferApplication app;

    InitNetThread(TransferApplication app) {
        super();
        this.app = app;
    }

    @Override
    public final void run() {
        RootAuther.requestRootAuth(false);
    }
}
