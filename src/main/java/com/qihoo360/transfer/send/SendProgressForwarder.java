/*
 * Turns send-client events into calls on the SendDataCenter callback: byte progress becomes a
 * percentage, failure resets the center before reporting finish, exit reports finish, and resolved
 * file categories pass through as sent files.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.FileCategory;

final class SendProgressForwarder implements SendCallback
{
    final SendDataCenter owner;

    @Override
    public final void onFailed()
    {
        owner.reset();
        if(owner.callback != null)
            owner.callback.onFinish();
    }

    @Override
    public final void onProgress(long currentProgress, long step, long all, String path)
    {
        // 512 of 2048 bytes gives 25, or 40 of 115 when a preparation time is set, so byte
        // progress sits above the first 15 points.
        int percent = (int)(((float)currentProgress / owner.totalSize) * 100F);
        int scale = 100;
        if(owner.prepareTime > 0L)
        {
            percent += 15;
            scale = 115;
        }
        if(owner.callback != null)
            owner.callback.onProgress(percent, scale, currentProgress, step, all, path);
    }

    @Override
    public final void onTypeResolved(FileCategory category)
    {
        if(owner.callback != null)
            owner.callback.onFileSent(category);
    }

    @Override
    public final void onExit()
    {
        if(owner.callback != null)
        {
            Log.e("ToSendDataCenter", "[onSendClientExit]");
            owner.callback.onFinish();
        }
    }

    SendProgressForwarder(SendDataCenter dataCenter)
    {
        owner = dataCenter;
    }
}
