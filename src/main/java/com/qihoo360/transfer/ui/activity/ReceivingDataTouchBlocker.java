package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 接收中列表不响应触摸，由进度自动滚动。
 */
final class ReceivingDataTouchBlocker implements View.OnTouchListener {
    final ReceivingDataActivity activity;

    ReceivingDataTouchBlocker(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
