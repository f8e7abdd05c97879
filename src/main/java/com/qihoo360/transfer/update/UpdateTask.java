/*
 * Background job that fetches the update info and posts either a success message carrying the text
 * or an empty failure message to its UpdateHandler.
 */
package com.qihoo360.transfer.update;

import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;

final class UpdateTask implements Runnable
{
    /**
     * These two codes are the only ones UpdateHandler acts on.
     */
    public final static int INTERNET_FETCH_SUCCESS = 0x2714;
    public final static int INTERNET_FETCH_FAILED = 0x2713;

    private UpdateHandler handler = null;

    public UpdateTask(UpdateHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        String jSonDataString = UpdateRequest.fetchUpdateInfo();

        // fetchUpdateInfo reports every failure as an empty string, so any empty result is sent as
        // a failure with no payload.
        if (TextUtils.isEmpty(jSonDataString))
        {
            Log.e("ConnectUrl", "[run error]jSonDataString 空");
            handler.sendEmptyMessage(INTERNET_FETCH_FAILED);
        }
        else
        {
            // obtainMessage reuses a pooled Message that already targets this handler.
            Message msg = handler.obtainMessage();
            msg.what = INTERNET_FETCH_SUCCESS;
            msg.obj = (Object) jSonDataString;
            handler.sendMessage(msg);
        }
    }
}
