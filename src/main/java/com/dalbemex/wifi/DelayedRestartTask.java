/*
 * Sleeps for WifiConnector.connectTimeout and then asks the owner's Wi-Fi helper to rescan. An
 * interrupted sleep is logged and the rescan runs early.
 */
package com.dalbemex.wifi;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

final class DelayedRestartTask implements Runnable {

    final WifiConnector owner;

    DelayedRestartTask(WifiConnector connector) {
        this.owner = connector;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(WifiConnector.connectTimeout);
        } catch (InterruptedException e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
        // 重新扫描
        owner.wifiHelper.refreshScan();
    }

}
