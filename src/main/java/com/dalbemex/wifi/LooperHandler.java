/*
 * Handler bound to the given Looper. Its handleMessage only calls Handler's default, so messages
 * it receives have no effect beyond the base class's empty handling.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LooperHandler extends Handler {

    final WifiConnector owner;

    LooperHandler(WifiConnector connector, Looper looper) {
        super(looper);
        owner = connector;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
