package com.qihoo360.transfer.network;

import com.dalbemex.wifi.a.a_2;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.h.callback.StateListener;

/**
 * Adapts the a_2 callbacks to a StateListener: a() forwards to onOpen and b() to onClose. Logging
 * happens only when AppConfig.enabled is set.
 */
final class ReceiveOpCallback implements a_2 {

    final ReceiveSession session;

    private final StateListener listener;

    ReceiveOpCallback(ReceiveSession session, StateListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void a() {
        if (AppConfig.enabled){
            Log.e("REC", "==========>onOpOK");
        }
        listener.onOpen();
    }

    @Override
    public final void b() {
        if (AppConfig.enabled){
            Log.e("REC", "==========>onOpFailed");
        }
        listener.onClose();
    }

}
