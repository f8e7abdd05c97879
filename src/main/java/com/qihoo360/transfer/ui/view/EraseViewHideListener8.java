/*
 * Animation listener that hides EraseListView's sixth item view once its animation ends; start and
 * repeat callbacks do nothing.
 */
package com.qihoo360.transfer.ui.view;

import android.view.animation.Animation;

// 动画结束后隐藏对应的视图
final class EraseViewHideListener8
    implements android.view.animation.Animation.AnimationListener
{

    final EraseListView view;

    public final void onAnimationEnd(Animation animation)
    {
        // 8 is View.GONE, so the view also stops taking layout space.
        view.sixthItemView.setVisibility(8);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    EraseViewHideListener8(final EraseListView view)
    {
        this.view = view;
    }
}
