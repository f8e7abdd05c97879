/*
 * Thread that loads the RecycleModel singleton off the caller's thread, fetching that singleton
 * through TransferApplication.instance.
 */
package com.qihoo360.transfer;

import com.qihoo360.transfer.business.recycle.model.RecycleModel;

final class BackgroundInitThread extends Thread {
    final TransferApplication app;

    BackgroundInitThread(TransferApplication app) {
        super();
        this.app = app;
    }

    @Override
    public final void run() {
        RecycleModel.getInstance(TransferApplication.instance).load();
    }
}
