/*
 * Handler that drives the redraws of an XUIWaterDropProgress. Message 0 invalidates the view, and
 * while the view's running flag is true it sends itself another 0 after 80 ms, which gives 12.5
 * redraws a second.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WaterDropHandler extends Handler
{

    WaterDropHandler(XUIWaterDropProgress waterDropProgress, Looper looper)
    {
        super(looper);
        progress = waterDropProgress;
    }

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 0: // '\0'
            progress.invalidate();
            // Once running is cleared, at most one more queued redraw happens.
            if(progress.running)
                progress.handler.sendEmptyMessageDelayed(0, 80L);
            break;
        }
    }

    final XUIWaterDropProgress progress;
}
