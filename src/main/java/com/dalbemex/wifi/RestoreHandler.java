/*
 * Main-looper handler that turns the hotspot task codes into the restorer's callback: 2 and 5 end
 * in onSuccess, 3 and 7 in onFailure, and other codes are ignored. Each callback call is skipped
 * when owner.callback is null.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.util.SDKLog;

final class RestoreHandler extends Handler {
    final WifiStateRestorer owner;

    public RestoreHandler(WifiStateRestorer restorer, Looper mainLooper) {
        super(mainLooper);
        owner = restorer;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // AP opened
        case 2:
            if (owner.callback != null) {
                owner.callback.onSuccess();
            }
            break;
        // AP open timed out
        case 3:
            if (owner.callback != null) {
                owner.callback.onFailure();
            }
            break;
        // AP closed
        case 5:
            // On code 5, if the AP was not closed before the restore, Wi-Fi is switched off
            // through the connector before success is reported; if it was, only a log line is
            // written.
            if (owner.apClosedBefore) {
                SDKLog.debug("成功恢复Ap为关闭状态");
            } else {
                owner.owner.wifiHelper.disableWifi();
            }
            if (owner.callback != null) {
                owner.callback.onSuccess();
            }

            break;
        // AP close failed
        case 7:
            // The log line is written only when a callback exists.
            if (owner.callback != null) {
                SDKLog.debug("恢复Ap为关闭状态失败");
                owner.callback.onFailure();
            }
            break;

        default:
            break;
        }
    }

}
