package com.qihoo360.feichuan.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class MainTabActivity$16 implements Animation.AnimationListener {
    final MainTabActivity activity;
    final ImageView img;

    MainTabActivity$16(MainTabActivity activity, ImageView imageView) {
        this.activity = activity;
        this.img = imageView;
    }

    public void onAnimationStart(Animation animation) {
        activity.mHander.removeCallbacks(activity.mClearImageRunnable);
        activity.mHander.postDelayed(activity.mClearImageRunnable, 700);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.img.setVisibility(View.GONE);
    }
}
