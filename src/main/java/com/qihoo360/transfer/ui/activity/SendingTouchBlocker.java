package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 发送中列表不响应触摸，由进度自动滚动。
 */
final class SendingTouchBlocker implements View.OnTouchListener {
    final SendingDataActivity activity;

    SendingTouchBlocker(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
