/*
 * Runnable that calls startBackgroundInit on the stored application, letting that call be handed
 * to anything that takes a Runnable.
 */
package com.qihoo360.transfer;

final class InitRunnable implements Runnable {
    final TransferApplication app;

    InitRunnable(TransferApplication app) {
        this.app = app;
    }

    @Override
    public final void run() {
        app.startBackgroundInit();
    }
}
