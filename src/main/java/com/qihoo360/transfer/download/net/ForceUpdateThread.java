/*
 * Runs SDKManager.forceUpdate off the calling thread, then clears forceUpdateRunning so
 * NetStatusDispatcher may start it again on a later network change.
 */
package com.qihoo360.transfer.download.net;

import cn.dorrorex.appstore.open.SDKManager;

final class ForceUpdateThread extends Thread {
    final NetStatusDispatcher listener;

    ForceUpdateThread(final NetStatusDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SDKManager.forceUpdate();

        // 完成后重置状态
        listener.manager.forceUpdateRunning = false;
    }
}
