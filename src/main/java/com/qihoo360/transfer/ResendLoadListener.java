/*
 * When a load ends, it clears the application's cancelled flag and then always marks the task
 * finished through the application singleton.
 */
package com.qihoo360.transfer;

import com.qihoo360.transfer.util.LoadedCallback;

final class ResendLoadListener implements LoadedCallback {
    final TransferApplication app;

    ResendLoadListener(TransferApplication app) {
        this.app = app;
    }

    @Override
    public final void onLoaded() {
        app.cancelled = false;
        TransferApplication.getInstance().setTaskFinished();

    }
}
