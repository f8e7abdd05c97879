/*
 * Relays every broadcast it is registered for to the handler as message 771, without reading the
 * intent's contents.
 */
package com.qihoo360.xysdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * WIFI扫描结果通知, HANDLER方式
 *
 */
public class WifiSearchResultReceiver extends BroadcastReceiver {
    // DEBUG
    private static final String TAG = WifiSearchResultReceiver.class.getSimpleName();

    private Handler handlerSearch = null;

    public WifiSearchResultReceiver(Handler handler) {
        this.handlerSearch = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.handlerSearch.sendEmptyMessage(771);
    }
}
