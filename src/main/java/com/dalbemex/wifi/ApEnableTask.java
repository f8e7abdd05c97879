/*
 * Checks isApEnabled once a second for up to 15 s, then posts message 2 to the handler on success
 * or 3 on timeout.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

/**
 * Task that waits for the AP to be enabled.
 * 
 * 此类只负责Handler 发送消息，不进行任何处理
 */
final class ApEnableTask implements Runnable {
    /**
     * Max time to wait for enabling.
     */
    private static final int MAX_WAIT_ENABLE_TIME = 15 * 1000;

    final WifiConnector owner;

    private final Handler handler;

    ApEnableTask(WifiConnector connector, Handler ih) {
        this.owner = connector;
        this.handler = ih;

    }

    @Override
    public final void run() {
        boolean isOpen = false;
        // Up to 15 checks run, at waitTime 0 through 14000. After a failed check at 14000 the task
        // sleeps, waitTime reaches 15000 and the loop ends without checking again, so an AP that
        // comes up during that last second still counts as a timeout.
        for (int waitTime = 0; waitTime < MAX_WAIT_ENABLE_TIME; waitTime += 1000) {
            if (owner.apHelper.isApEnabled()) {
                isOpen = true;
                SDKLog.info("Enable wifi Ap succeed.");
                break;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    SDKLog.debug(Log.getStackTraceString(e));
                }
            }
        }
        if (isOpen) {
            SDKLog.debug("Open ap successfully");
            // AP opened
            handler.sendEmptyMessage(2);
        } else {
            SDKLog.debug("Open ap failed. Time out!");
            // AP open timed out
            handler.sendEmptyMessage(3);
        }
    }
}
