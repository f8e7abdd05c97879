package com.qihoo360.transfer.ui.activity;

import android.view.animation.Animation;

/**
 * 淡入结束后开始淡出（5 秒后），换显示另一项，淡出结束时再次开始淡入。
 */
final class SendingAnimationListener implements Animation.AnimationListener {
    final SendingDataActivity activity;

    SendingAnimationListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.showingTime = !activity.showingTime;
        activity.animationLayout.startAnimation(activity.mAnimationALLOut);
        activity.uiHandler.postDelayed(activity.startupTask,
                activity.mAnimationALLOut.getStartOffset() + activity.mAnimationALLOut.getDuration());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
