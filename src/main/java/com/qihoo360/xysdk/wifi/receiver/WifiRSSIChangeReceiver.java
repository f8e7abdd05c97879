/*
 * Watches RSSI-change broadcasts to tell a handler whether the device has joined the expected
 * network. It sends 259 once the link is connected, has a non-zero IP address and its SSID matches
 * needToConnectSSID. It sends 260 after repeated failed states, and only logs other actions and
 * states.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiAdmin;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

public class WifiRSSIChangeReceiver extends BroadcastReceiver {
    // DEBUG
    private static final String TAG = WifiRSSIChangeReceiver.class.getSimpleName();

    // Native Handler
    private Handler receiverHandler = null;

    /**
     * Counts FAILED broadcasts since the last success or the last 260 message; CONNECTING and
     * other states leave it unchanged.
     */
    private int rssiRetryTimesForGetIP = 0;

    private String needToConnectSSID;

    public WifiRSSIChangeReceiver(Handler handler, final String connectSSID) {
        this.receiverHandler = handler;

        this.needToConnectSSID = connectSSID;
        rssiRetryTimesForGetIP = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiAdmin wm = new WifiAdmin(context);
        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            String SSID = wm.getSSID();
            if (SSID != null) {
                Log.e(TAG, "RSSI Changed. --- " + rssiRetryTimesForGetIP);
                // Stripping quotation marks lets an SSID reported inside quotes match the unquoted
                // needToConnectSSID.
                String connectdSSID = SSID.replace("\"", "");
                Log.e(TAG, "CurrentSSID: " + connectdSSID + " NeedToConnectSSID: " + needToConnectSSID);
            }
            if ((wm.isWifiConnectedDetail(context) == NetworkInfo.DetailedState.CONNECTED)) {
                // All three tests must hold; a connected state with address 0 or another SSID is
                // only logged and leaves the counter as it is.
                if(wm.getIPAddress() != 0 && SSID != null && SSID.replace("\"", "").equals(needToConnectSSID)) {
                    Log.e(TAG, "RSSI connect to ok.");
                    receiverHandler.sendEmptyMessage(259);
                    rssiRetryTimesForGetIP = 0;
                    Log.e(TAG, "RSSI - dhcp ip: " + wm.getIPAddress());
                    Log.e(TAG, "RSSI - dhcp ip: " + WifiUtil.ipLongToString(wm.getIPAddress()) + " -- ssid" + SSID);
                } else {
                    Log.e(TAG, "RSSI connect to no ok.");
                }

            } else if (wm.isWifiConnectedDetail(context) == NetworkInfo.DetailedState.FAILED && SSID != null) {
                // The check runs before the increment. Counting from 0, failed broadcasts one to
                // thirty raise the counter to 30. The thirty-first sends 260 and resets it, and
                // the increment leaves it at 1, so the next 260 comes thirty failures later.
                if(rssiRetryTimesForGetIP >= 30) {
                    Log.e(TAG, "RSSI - send message failed");
                    receiverHandler.sendEmptyMessage(260);
                    rssiRetryTimesForGetIP = 0;         // when we send failed, we should init rssiRetryTimesForGetIP again.
                }
                rssiRetryTimesForGetIP++;
                Log.e(TAG, "RSSI - Connect to server failed");
                Log.e(TAG, "Failed RSSI - dhcp ip: " + wm.getIPAddress());
                Log.e(TAG, "Failed RSSI - dhcp ip: " + WifiUtil.ipLongToString(wm.getIPAddress()) + " -- ssid: " + SSID);
            } else if ((wm.isWifiConnectedDetail(context) == NetworkInfo.DetailedState.CONNECTING)) {
                Log.e(TAG, "RSSI - Connecting to server.");
            } else {
                Log.e(TAG, "RSSI Changed Other state");
            }
        }
    }
}
