/*
 * Polls the hotspot state every 100 ms for up to 5000 ms and tells the given Handler the outcome:
 * message 5 when the state code maps to WifiApState.DISABLED, or 7 when the wait runs out. It only
 * sends messages, and the receiving handler decides what each result means.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.hotspot.WifiApHelper;
import com.dalbemex.wifi.hotspot.WifiApState;

final class ApDisableTask implements Runnable {
    /**
     * Max time to wait for disabling.
     */
    private static final int MAX_WAIT_DISABLE_TIME = 5000;

    final WifiConnector owner;

    private final Handler handler;

    ApDisableTask(WifiConnector connector, Handler ih) {
        this.owner = connector;
        handler = ih;

    }

    @Override
    public final void run() {
        boolean isClosed = false;
        // waitTime grows by the nominal sleep, not by real elapsed time, so at most 50 checks run
        // and the real wait can be longer than 5000 ms.
        for (int waitTime = 0; waitTime < MAX_WAIT_DISABLE_TIME; waitTime += 100) {
            SDKLog.debug("等待Ap停止");
            int state_code = owner.apHelper.getApStateCode();
            if (WifiApHelper.stateByCode.get(state_code) == WifiApState.DISABLED) {
                isClosed = true;
                break;
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    SDKLog.debug(Log.getStackTraceString(e));
                }

            }
        }
        if (isClosed) {
            SDKLog.debug("成功停止Ap");
            // AP closed
            handler.sendEmptyMessage(5);
        } else {
            SDKLog.debug("停止Ap失败");
            // AP close failed
            handler.sendEmptyMessage(7);
        }
    }

}
