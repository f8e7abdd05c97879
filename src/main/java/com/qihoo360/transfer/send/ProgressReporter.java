/*
 * Forwards ticks from a TickListener source to the receive task's listener as progress events.
 * Progress and completion ticks are reported the same way: the tick value is the current progress,
 * the maximum is 100 (or 115 when the task's prepare time is positive), and the task's total size
 * goes through AppUtils.scaleBytes. Nothing is sent while the listener is null, and start ticks
 * are ignored.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.TickListener;

final class ProgressReporter implements TickListener {

    /**
     * 上级类接收任务
     */
    final ReceiveDataCenter task;

    ProgressReporter(final ReceiveDataCenter task) {
        this.task = task;
    }

    @Override
    public final void onComplete(final long value) {
        if (task.callback != null) {
            // The long tick is cast to int and passed as both the int and the long progress
            // arguments, so values above Integer.MAX_VALUE would wrap.
            final int t = (int) value;
            int i = 100;
            // A positive prepare time widens the scale by 15. For example, a tick of 100 then
            // reports 100 of 115 rather than a full bar.
            if (task.prepareTime > 0) {
                i = 115;
            }
            Log.e("onReceiveProgress", "OnPercentEnd");
            task.callback.onProgress(t, i, t, i, AppUtils.scaleBytes(task.totalSize), "");
        }
    }

    @Override
    public final void onProgress(final long value) {
        if (task.callback != null) {
            final int t = (int) value;
            int i = 100;
            if (task.prepareTime > 0) {
                i = 115;
            }
            if (DebugConfig.DEBUG) {
                Log.i("Send", "OnAutoRunPercent=>" + value + "/" + i + "(time->"
                        + AppUtils.scaleBytes(task.totalSize) + ":mTotalSize-" + task.totalSize);
            }
            Log.e("onReceiveProgress", "OnAutoRunPercent");
            task.callback.onProgress(t, i, t, i, AppUtils.scaleBytes(task.totalSize), "");
        }
    }

    @Override
    public final void onStart() {
    }
}
