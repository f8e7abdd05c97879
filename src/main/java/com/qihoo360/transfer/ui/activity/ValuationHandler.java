package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what code, closes the exit window again (exitPending = false).
 */
final class ValuationHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        TransferPhoneValuationActivity.exitPending = false;
    }
}
