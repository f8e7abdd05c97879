package com.qihoo.sdk.report;

import android.text.TextUtils;

import com.qihoo.sdk.report.internal.SdkLog;
import com.qihoo.sdk.report.internal.SdkState;

/**
 * A task that can optionally wait for the record key before doing its work.
 */
abstract public class DelayedTask implements Runnable {

    /**
     * When true the task waits up to five seconds for the record key to become
     * available before running
     */
    private boolean waitForData = false;

    /**
     * Constructor
     */
    public DelayedTask(boolean waitForData) {
        this.waitForData = waitForData;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(SdkLog.getRecordKey(SdkState.getContext())) && waitForData) {
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < 5 * 1000L) {
                    if (!TextUtils.isEmpty(SdkLog.getRecordKey(SdkState.getContext())))
                        break;
                    Thread.sleep(500);
                }
            }
            doWork();
        } catch (Throwable e) {
        }
    }

    /**
     * Class that extends this one must implement this method to run work.
     */
    public abstract void doWork();

}
