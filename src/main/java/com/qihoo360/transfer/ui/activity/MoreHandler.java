/*
 * Handler that ignores the content of each message and forwards every message to a static callback
 * on the more screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class MoreHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        MoreActivity.onHandlerMessage();        
    
    }
}
