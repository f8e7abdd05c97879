/*
 * Touch listener that returns true for every event, consuming all touches on its view before that
 * view's own touch handling sees them.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlockListener implements View.OnTouchListener {

    final ReceiveDataActivity activity;

    TouchBlockListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
