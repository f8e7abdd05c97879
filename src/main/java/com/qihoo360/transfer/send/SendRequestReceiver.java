/*
 * Result callback that starts a send on code 102, taken once until sendFinished is set; when the
 * data is "requestSendData" it also posts the preparation progress, sets maxTasks to 6 and
 * schedules owner.timeoutTask after 500 ms. Null values and other codes are ignored.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.listener.ResultCallback;

final class SendRequestReceiver implements ResultCallback
{
    final SendDataCenter owner;

    SendRequestReceiver(SendDataCenter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResult(TaggedValue value)
    {
        Log.i("ToSendDataCenter", "mRequestSendFilesMsgReceiver onMessageReceived");
        if(value == null)
            return;
        if(value.code == 102 && !owner.sendFinished)
            try
            {
                owner.markSendFinished();
                owner.beginSend();
                if("requestSendData".equals((String)value.data))
                {
                    owner.postProgress(owner.prepareTime);
                    owner.maxTasks = 6;
                    owner.handler.postDelayed(owner.timeoutTask, 500L);
                    Log.i("ToSendDataCenter", "assembleSendList end");
                }
            }
            catch(ClassCastException e)
            {
                // A non-String data value ends here, after the send has already been marked
                // finished and begun.
                return;
            }
    }
}
