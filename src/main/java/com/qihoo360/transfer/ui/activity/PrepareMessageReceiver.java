/*
 * Callback that logs every result and forwards to ReceiveDataCenter.onPrepareMessage only a
 * non-null result with code 100. A null result or any other code is logged and dropped.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.listener.ResultCallback;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.TaggedValue;

final class PrepareMessageReceiver implements ResultCallback {

    @Override
    public final void onResult(TaggedValue result) {
        Log.i("ReceiveDataAcitivity", "prepareMessageReceiver onMessageReceived");
        if (result != null && result.code == 100) {
            ReceiveDataCenter.getInstance().onPrepareMessage(result);
        }
    }
}
