/*
 * Relays result messages to the send center's handler on the main looper: code 105 becomes an
 * empty message with what 2, code 106 becomes what 3, and any other code is ignored.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.listener.ResultCallback;

final class ClientSpaceReceiver implements ResultCallback {
    final SendDataCenter center;

    ClientSpaceReceiver(SendDataCenter dataCenter) {
        center = dataCenter;
    }

    @Override
    public final void onResult(TaggedValue msg) {
        Log.i("ToSendDataCenter",
                "mClientSpaceNotEnoughMsgReceiver onMessageReceived");
        if (msg.code == 105) {
            center.handler.sendEmptyMessage(2);
        } else if (msg.code == 106) {
            center.handler.sendEmptyMessage(3);
        }
    }
}
