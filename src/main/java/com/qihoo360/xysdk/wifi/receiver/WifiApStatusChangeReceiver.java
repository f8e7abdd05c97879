/*
 * On each broadcast it receives, checks the hotspot state through a new WifiApAdmin and, only when
 * the hotspot is not enabled, sends message 256 to the handler given at construction.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo360.xysdk.wifi.WifiApAdmin;

/**
 * 监听AP状态变化, AP关闭时发送HANDLER信息，在启动的handler中处理
 *
 */
public class WifiApStatusChangeReceiver extends BroadcastReceiver {
    private Handler receiverHandler = null;
    public WifiApStatusChangeReceiver(Handler handler) {
        this.receiverHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiApAdmin wifiApAdmin = new WifiApAdmin(context);
        if(!wifiApAdmin.isWifiApEnabled()) {
            receiverHandler.sendEmptyMessage(256);
        }
    }
}
