/*
 * Peer callbacks that SendDataHandler registers with the transfer controller; the first selected
 * peer and the loss of that peer are each posted to the activity's handler as messages 100 and
 * 103.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.listener.UserInfoSelectCallback;

final class SendDataClientListener implements UserInfoSelectCallback {
    final SendDataHandler handler;

    SendDataClientListener(SendDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSelect(NioUserInfo info) {
        Log.i("SendDataAcitivity", "Server onClientEnter=>" + handler.activity.clientConnected);
        // clientConnected admits a single peer: later selections are ignored until message 103
        // clears the flag.
        if (!handler.activity.clientConnected && info != null) {
            handler.activity.clientIp = info.ip;
            handler.activity.handler.obtainMessage(100, info).sendToTarget();
            handler.activity.clientConnected = true;
        }
    }

    @Override
    public final void onDeselect(NioUserInfo info) {
        // A deselect posts nothing when a stop was requested locally, the peer's ip differs from
        // the connected one or no activity instance exists; in those cases stopRequested is reset
        // to false.
        if (handler.activity.stopRequested || !TextUtils.equals(info.ip, handler.activity.clientIp)
                || SendDataActivity.instance == null) {
            handler.activity.stopRequested = false;
        } else {
            handler.activity.handler.obtainMessage(103, info).sendToTarget();
        }
    }
}
