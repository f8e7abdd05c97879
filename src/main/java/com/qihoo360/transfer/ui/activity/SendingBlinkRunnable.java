package com.qihoo360.transfer.ui.activity;

/**
 * 淡入剩余时间或已发送大小；SendingAnimationListener 在淡出后再次投递它，两者轮流显示。
 */
final class SendingBlinkRunnable implements Runnable {
    final SendingDataActivity activity;

    SendingBlinkRunnable(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleTimeDisplay();
    }
}
