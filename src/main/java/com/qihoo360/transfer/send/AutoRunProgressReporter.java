/*
 * TickListener for the SendDataCenter stopwatch that forwards each tick to the center's callback
 * as a percentage, with the total size scaled by AppUtils.scaleBytes, zero byte counts and an
 * empty path.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.TickListener;

final class AutoRunProgressReporter implements TickListener
{
    final SendDataCenter owner;
    long totalSize;

    @Override
    public final void onStart()
    {
        // The total is read once per start, so later changes reach the reports only after the next
        // start.
        totalSize = owner.getTotalSize();
    }

    @Override
    public final void onComplete(long l)
    {
        if(owner.callback != null)
        {
            int i = 100;
            // A set preparation time widens the scale to 115: a tick of 50 is reported as 50 of
            // 115.
            if(owner.prepareTime > 0L)
                i = 115;
            owner.callback.onProgress((int)l, i, 0L, 0L, AppUtils.scaleBytes(totalSize), "");
        }
    }

    @Override
    public final void onProgress(long l)
    {
        if(owner.callback != null)
        {
            int i = 100;
            if(owner.prepareTime > 0L)
                i = 115;
            if(DebugConfig.DEBUG)
                Log.i("Send", (new StringBuilder("OnAutoRunPercent=>")).append(l).append("/").append(i).append("[totalSize=").append(totalSize).toString());
            owner.callback.onProgress((int)l, i, 0L, 0L, AppUtils.scaleBytes(totalSize), "");
        }
    }

    AutoRunProgressReporter(SendDataCenter dataCenter)
    {
        owner = dataCenter;
        totalSize = 0L;
    }
}
