/*
 * Main-looper handler given to disableAp while a hotspot with another SSID is on: what 5 starts
 * the new hotspot with the held configuration, and what 7 is passed on as 3, the code startAp
 * sends when enabling fails.
 */
package com.dalbemex.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class OpenApHandler extends Handler {

    private final Handler handler;

    private final WifiConfiguration configuration;
    final WifiConnector owner;


    OpenApHandler(WifiConnector owner, Looper mainLooper, Handler handler, WifiConfiguration configuration) {
        super(mainLooper);
        this.owner = owner;
        this.handler = handler;
        this.configuration = configuration;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                owner.startAp(configuration, handler);
                break;

            case 7:
                handler.sendEmptyMessage(3);
                break;
        }
    }

}
