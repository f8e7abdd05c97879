/*
 * Waits on a background thread for the Wi-Fi link to reach owner.connectingSsid with an IP, then
 * reports 259 for success or 260 for timeout to the handler. While waiting it steers the link: it
 * disconnects and re-enables networkId when another network is up, and it reconnects after a
 * disconnect, failure or idle state. Both reports pass through owner.markConnecting(), which
 * RssiHandler also calls before it reports, so that method decides which reporter's result goes
 * out.
 */
package com.dalbemex.wifi;

import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.hotspot.WifiApHelper;

final class ConnectWaiter implements Runnable {

    final WifiConnector owner;

    private final Handler handler;

    private final int networkId;

    ConnectWaiter(WifiConnector owner, Handler ih, int networkId) {
        this.owner = owner;
        handler = ih;
        this.networkId = networkId;
    }

    @Override
    public final void run() {
        // i counts only completed 500 ms sleeps, so the continue branch below does not use up the
        // budget.
        for (int i = 0; i < 30000 && !owner.connectStarted;) {
            NetworkInfo.DetailedState state = WifiManagerHelper.getDetailedState(owner.context);
            if (state != null && state == NetworkInfo.DetailedState.CONNECTED) {
                // Connected: accept only when an IP is assigned and the SSID
                // is the one requested.
                String ssid = owner.wifiHelper.getSsid();
                // Example: with an IP other than 0, getSsid returning "\"Home\"" and
                // connectingSsid equal to "Home", removing the quotes makes the two match and
                // isConnected is true.
                boolean isConnected = (owner.wifiHelper.getIpAddress() != 0) && (ssid != null)
                        && ssid.replace("\"", "").equals(owner.connectingSsid);
                if (isConnected) {
                    if (owner.markConnecting()) {
                        owner.unregisterRssiReceiver();
                        SDKLog.debug("In Thread connect to ok.");
                        handler.sendEmptyMessage(259);
                        SDKLog.debug("In Thread - dhcp ip: " + owner.wifiHelper.getIpAddress());
                        SDKLog.debug("In Thread - dhcp ip: " + WifiApHelper.intToIp(owner.wifiHelper.getIpAddress()) + " -- ssid" + ssid);
                    }
                    continue;
                }
                // Connected to another network: disconnect and re-enable the
                // target network.
                if (ssid == null || !ssid.replace("\"", "").equals(owner.connectingSsid)) {
                    owner.wifiHelper.disconnectWifi();
                    owner.wifiHelper.enableNetwork(networkId);
                }
            }

            try {
                Thread.sleep(500);
                // i advances only after a sleep that was not interrupted, so interrupts make the
                // 30000 ms budget last longer rather than end it.
                i += 500;
            } catch (InterruptedException e) {
                SDKLog.debug(Log.getStackTraceString(e));
            }
            // 连接断开或失败时重新连接
            if (state != null && (state == NetworkInfo.DetailedState.DISCONNECTED || state == NetworkInfo.DetailedState.FAILED || state == NetworkInfo.DetailedState.IDLE)) {
                owner.wifiHelper.reconnectWifi();
            }
        }
        // Reached when connectStarted is set or the budget is used up; 260 is sent only if
        // markConnecting() allows it.
        if (owner.markConnecting()) {
            SDKLog.debug("in thread - fail to connect server, timeout!");
            handler.sendEmptyMessage(260);
        }
    }
}
