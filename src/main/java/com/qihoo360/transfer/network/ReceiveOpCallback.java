package com.qihoo360.transfer.network;

import com.dalbemex.wifi.callback.OperationCallback;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.h.callback.StateListener;

/**
 * Adapts the OperationCallback results to a StateListener: onSuccess forwards to onOpen and onFailure to onClose. Logging
 * happens only when AppConfig.enabled is set.
 */
final class ReceiveOpCallback implements OperationCallback {

    final TransferService session;

    private final StateListener listener;

    ReceiveOpCallback(TransferService session, StateListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        if (AppConfig.enabled){
            Log.e("REC", "==========>onOpOK");
        }
        listener.onOpen();
    }

    @Override
    public final void onFailure() {
        if (AppConfig.enabled){
            Log.e("REC", "==========>onOpFailed");
        }
        listener.onClose();
    }

}
