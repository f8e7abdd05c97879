/*
 * Handler that drives the redraws of an XUIWaterWaveProgress. Message 0 invalidates the view, and
 * while isWaveRunning is true it schedules the next 0 after 60 ms, about 16.7 redraws a second.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WaterWaveHandler extends Handler
{

    WaterWaveHandler(XUIWaterWaveProgress waterWaveProgress, Looper looper)
    {
        super(looper);
        progress = waterWaveProgress;
    }

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 0: // '\0'
            progress.invalidate();
            // Once isWaveRunning is cleared, the loop stops after the redraw already queued.
            if(progress.isWaveRunning)
                progress.handler.sendEmptyMessageDelayed(0, 60L);
            break;
        }
    }

    final XUIWaterWaveProgress progress;
}
