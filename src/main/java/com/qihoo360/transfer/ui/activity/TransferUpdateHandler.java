package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that runs TransferActivity.updatePeerStatus() for every message, whatever its what
 * value.
 */
final class TransferUpdateHandler extends Handler {

    TransferUpdateHandler() {
        super();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        TransferActivity.updatePeerStatus();
    }
}
