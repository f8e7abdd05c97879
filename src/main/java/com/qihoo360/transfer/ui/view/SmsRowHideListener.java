/*
 * Animation listener for an EraseListView that hides the SMS row with GONE when the animation
 * ends, so it takes no space; other callbacks are empty.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.animation.Animation;

final class SmsRowHideListener
    implements android.view.animation.Animation.AnimationListener
{

    SmsRowHideListener(EraseListView eraseListView)
    {
        super();
        view = eraseListView;
    }

    public void onAnimationEnd(Animation animation)
    {
        view.mSmsItemView.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    final EraseListView view;
}
