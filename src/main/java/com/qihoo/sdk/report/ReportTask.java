/*
 * Runnable base that runs doWork once, optionally after waiting briefly for a device id. Any
 * Throwable from the wait or from doWork is swallowed.
 */
package com.qihoo.sdk.report;

import android.text.TextUtils;

import com.qihoo.sdk.report.core.AgentConfig;
import com.qihoo.sdk.report.core.ReportLog;

public abstract class ReportTask implements Runnable {
    private boolean waitForDeviceId;

    public ReportTask(boolean waitForDeviceId) {
        this.waitForDeviceId = waitForDeviceId;
    }

    public abstract void doWork();

    public void run() {
        try {
            if (TextUtils.isEmpty(ReportLog.getDeviceId(AgentConfig.getContext())) && this.waitForDeviceId) {
                long startTime = System.currentTimeMillis();
                // 最多等待5秒
                while (true) {
                    // Polls every 500 ms and gives up after 5000 ms, so there are at most ten
                    // sleeps. doWork runs either way, even if no id has appeared, but an interrupt
                    // during sleep skips doWork.
                    if (System.currentTimeMillis() - startTime >= 5000L || !TextUtils.isEmpty(ReportLog.getDeviceId(AgentConfig.getContext()))) {
                        break;
                    }
                    Thread.sleep(500);
                }
            }
            doWork();
        } catch (Throwable e) {
        }
    }
}
