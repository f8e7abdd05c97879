package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the hide animation ends, the contact row is set to GONE (8) so it frees its space.
 */
final class ContactRowHideListener
    implements android.view.animation.Animation.AnimationListener
{

    ContactRowHideListener(EraseListView eraseListView)
    {
        super();
        view = eraseListView;
    }

    public void onAnimationEnd(Animation animation)
    {
        view.mContactItemView.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    final EraseListView view;
}
