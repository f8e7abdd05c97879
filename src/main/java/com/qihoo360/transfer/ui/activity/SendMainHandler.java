/*
 * Handler for the main send screen that turns message 1001 into an onScanFinished call, reading
 * arg1 and arg2 as booleans where 1 means true.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class SendMainHandler extends Handler {

    final SendMainActivity activity;

    SendMainHandler(SendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                activity.onScanFinished(msg.arg1 == 1, msg.arg2 == 1);
                break;
            default:
                break;
        }
        // Because dispatchMessage is overridden, calling super keeps posted runnables and
        // handleMessage working.
        super.dispatchMessage(msg);
    }
}
