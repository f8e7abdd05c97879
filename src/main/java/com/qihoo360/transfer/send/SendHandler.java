package com.qihoo360.transfer.send;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the given looper. Codes: 0 starts the stopwatch and 1 stops it, both with a Long in obj;
 * 2 reports the receiver short of space (105) and 3 the receiver ready (106).
 */
final class SendHandler extends Handler
{
    final SendDataCenter owner;

    SendHandler(SendDataCenter dataCenter, Looper looper)
    {
        super(looper);
        owner = dataCenter;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        case 0: // '\0'
            // obj must be a Long, or the cast throws on the handler thread.
            long duration = ((Long)message.obj).longValue();
            owner.stopwatch.setListener(owner.sendListener);
            owner.stopwatch.start(duration, 15L);
            break;

        case 1: // '\001'
            long remainingDuration = ((Long)message.obj).longValue();
            owner.stopwatch.stop(remainingDuration);
            break;

        case 2: // '\002'
            if(owner.callback != null)
                owner.callback.onError();
            break;

        case 3: // '\003'
            if(owner.callback != null)
                owner.callback.onStart();
            break;

        default:
            break;
        }
    }
}
