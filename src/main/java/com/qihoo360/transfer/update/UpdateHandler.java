/*
 * Turns UpdateTask's result messages into UpdateCallback.onResult calls on the thread that owns
 * this handler.
 */
package com.qihoo360.transfer.update;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler
{
    public UpdateCallback callback = null;
    private String resultCode = null;

    public UpdateHandler(UpdateCallback callback)
    {
        this.callback = callback;
        resultCode = null;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        resultCode = "-1";
        switch (msg.what)
        {
            // A failure is sent with sendEmptyMessage, so msg.obj is null and the callback
            // receives null.
            case UpdateTask.INTERNET_FETCH_FAILED:
                resultCode = "2";
                if (callback != null)
                {
                    callback.onResult((String)msg.obj);
                }
                break;
                
            // On success msg.obj holds the fetched, non-empty response text.
            case UpdateTask.INTERNET_FETCH_SUCCESS:
                resultCode = "0";
                if (callback != null)
                {
                    callback.onResult((String)msg.obj);
                }
                break;
                
            // Any other message code is ignored and the callback is not called.
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
