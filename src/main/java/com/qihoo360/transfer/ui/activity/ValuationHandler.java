package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what code, ends in the same access$1500 call.
 */
final class ValuationHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        TransferPhoneValuationActivity.access$1500();
    }
}
