/*
 * Handler that ignores message contents and calls TransferEraseActivity.handleEraseMessage for
 * every message.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class EraseHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TransferEraseActivity.handleEraseMessage();
    }
}
