/*
 * Callback that logs every result and calls ReceiveDataCenter.notifyDone only for a non-null
 * result with code 104. Other codes and null are logged and ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.listener.ResultCallback;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.TaggedValue;

final class SendEndMessageReceiver implements ResultCallback {

    @Override
    public final void onResult(TaggedValue result) {
        Log.i("ReceiveDataAcitivity", "sendEndMessageReceiver onMessageReceived");
        if (result != null && result.code == 104) {
            ReceiveDataCenter.getInstance().notifyDone();

        }
    }
}
