/*
 * Handler on the given looper that drives the owner's ProgressTicker: code 0 attaches the owner's
 * progress listener and starts the ticker with a Long duration in obj and a step count in arg1;
 * code 1 stops it with a Long remaining duration in obj; other codes are ignored.
 */
package com.qihoo360.transfer.category.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WifiMessageHandler extends Handler
{

    final WifiTransferItem owner;

    WifiMessageHandler(WifiTransferItem transferItem, Looper looper)
    {
        super(looper);
        owner = transferItem;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0: // '\0'
            long duration = ((Long)message.obj).longValue();
            int steps = message.arg1;
            owner.transferTask.setListener(owner.progressListener);
            owner.transferTask.start(duration, steps);
            break;

        case 1: // '\001'
            long remainingDuration = ((Long)message.obj).longValue();
            owner.transferTask.stop(remainingDuration);
            break;

        default:
            break;
        }
    }
}
