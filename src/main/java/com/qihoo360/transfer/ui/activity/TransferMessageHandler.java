/*
 * Handler that catches message 1001 before normal dispatch and passes its obj, cast to a List, to
 * TransferActivity.onReceivedIMEIs.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class TransferMessageHandler extends Handler {

    final TransferActivity transferActivity;

    TransferMessageHandler(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void dispatchMessage(Message message) {
        if (message.what == 1001) {
            List imeis = (List) message.obj;

            transferActivity.onReceivedIMEIs(imeis);
        }

        // Called for every message, including 1001, so posted callbacks and handleMessage still
        // run after the IMEI hook.
        super.dispatchMessage(message);
    }
}
