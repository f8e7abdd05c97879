package com.qihoo360.transfer.ui.activity;

import android.view.animation.Animation;

/**
 * 淡入结束后开始淡出（5 秒后），换显示另一项，淡出结束时再次开始淡入。
 */
final class ReceivingDataAnimationListener implements Animation.AnimationListener {
    final ReceivingDataActivity activity;

    ReceivingDataAnimationListener(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.sizeShown = !activity.sizeShown;
        activity.fadeLayout.startAnimation(activity.fadeOutAnimation);
        activity.handler.postDelayed(activity.startTask,
                activity.fadeOutAnimation.getStartOffset() + activity.fadeOutAnimation.getDuration());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
