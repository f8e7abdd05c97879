package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.listener.CompleteCallback;

/**
 * The receiver is accepted: the user confirms the pairing and the size before sending.
 */
final class ClientConnectCallback implements CompleteCallback {

    final SendDataActivity activity;

    ClientConnectCallback(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.onConfirmRequest();
    }
}
