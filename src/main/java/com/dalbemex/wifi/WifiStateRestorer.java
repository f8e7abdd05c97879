/*
 * Holds the network state kept from before a hotspot session and puts it back. restoreState
 * reapplies savedConfig as the AP configuration, asks the connector to restore the AP state with a
 * RestoreHandler on the main looper, and turns Wi-Fi back on when hadWifiOn is set. Results arrive
 * through callback, which RestoreHandler reads from this object's field.
 */
package com.dalbemex.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.callback.OperationCallback;

final class WifiStateRestorer {

    private RestoreHandler handler;

    private WifiStateRestorer(WifiConnector owner) {
        this.owner = owner;
        handler = new RestoreHandler(this, Looper.getMainLooper());
    }

    WifiStateRestorer(WifiConnector owner, byte unused) {
        this(owner);
    }

    WifiConfiguration savedConfig;
    int savedNetworkId;
    boolean apClosedBefore;
    final WifiConnector owner;
    boolean hadWifiOn;
    boolean hadApOn;
    boolean mobileDataEnabled;
    OperationCallback callback;

    final void restoreState(OperationCallback callback) {
        SDKLog.debug("----- Restore the phone state. -----");
        // The callback is stored before any step so that RestoreHandler finds it when AP task
        // messages arrive; a later call replaces it for messages still pending.
        this.callback = callback;
        // A failure to set the AP configuration is only logged, so the AP-state restore still
        // runs.
        try {
            this.owner.apHelper.setApConfiguration(this.savedConfig);
        } catch (Exception e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
        try {
            this.owner.restoreApState(handler);
            if (this.hadWifiOn) {
                com.qihoo360.transfer.android.common.log.Log.e("Result", "result ++++" + this.owner.wifiHelper.enableWifi());
            }
        } catch (Exception e) {
            SDKLog.debug(Log.getStackTraceString(e));

            if (this.callback != null) {
                this.callback.onFailure();
            }
        }
    }
}
