package com.qihoo360.transfer.ui.activity;

/**
 * 淡入剩余时间或已接收大小；ReceivingDataAnimationListener 在淡出后再次投递它。
 */
final class ReceivingDataBlinkTask implements Runnable {
    final ReceivingDataActivity activity;

    ReceivingDataBlinkTask(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleStatusView();
    }
}
