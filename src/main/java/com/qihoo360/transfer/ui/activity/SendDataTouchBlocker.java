/*
 * Touch listener that swallows input on the view it is attached to: returning true marks each
 * event handled, so the view's own touch handling does not run for it.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class SendDataTouchBlocker implements View.OnTouchListener {
    final SendDataActivity activity;

    SendDataTouchBlocker(SendDataActivity activity) {
        this.activity = activity;
    }

    // Consumes every touch event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
