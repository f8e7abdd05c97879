/*
 * Receives the RSSI-based connect result on the main looper and forwards 259 or 260 to the
 * handler. The RSSI receiver is unregistered on every message, even when nothing is forwarded.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.util.SDKLog;

final class RssiHandler extends Handler {

    final WifiConnector owner;

    private final Handler handler;

    RssiHandler(WifiConnector connector, Looper mainLooper, Handler ih) {
        super(mainLooper);
        this.owner = connector;
        this.handler = ih;
    }

    @Override
    public final void handleMessage(Message message) {
        owner.unregisterRssiReceiver();
        // Forwarding happens only when owner.markConnecting() returns true. ConnectWaiter uses the
        // same gate, so both reporters share one decision point.
        if (owner.markConnecting())
            switch (message.what) {
            case 259:
                SDKLog.debug("RSSI --- Connect OK!");
                handler.sendEmptyMessage(259);
                break;
            case 260:
                SDKLog.debug("RSSI --- Connect Failed!");
                handler.sendEmptyMessage(260);
                break;

            default:
                break;
            }
    }
}
