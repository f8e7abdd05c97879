/*
 * On each broadcast it receives, builds a WifiAdmin for the given context and logs the current
 * SSID at error level.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiAdmin;

/**
 * WIFI状态变化时记录日志
 *
 */
public class WifiStateChangeReceiver extends BroadcastReceiver {
    // DEBUG
    private static final String TAG = WifiStateChangeReceiver.class.getSimpleName();

    @SuppressWarnings("unused")
    private Handler receiverHandler = null;

    public WifiStateChangeReceiver(Handler handler) {
        this.receiverHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh WifiAdmin is built per broadcast, so no state carries from one broadcast to the
        // next.
        WifiAdmin wm = new WifiAdmin(context);
        Log.e(TAG, "Wifi State Changed. --- " + wm.getSSID());
        if(!wm.isWifiEnabled()) {
        }
    }
}
