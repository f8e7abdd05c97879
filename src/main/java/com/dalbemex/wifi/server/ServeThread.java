/*
 * Thread that runs the manager's FileServer.serve with its FileShareHandler and reports 1030 to
 * that handler if serve throws an IOException.
 */
package com.dalbemex.wifi.server;

import java.io.IOException;

final class ServeThread extends Thread {
    final FileShareManager owner;

    ServeThread(FileShareManager manager) {
        this.owner = manager;
    }

    @Override
    public final void run() {
        try {
            owner.server.serve(owner.handler);
        } catch (IOException e) {
            owner.handler.sendEmptyMessage(1030);
        }

    }

}
