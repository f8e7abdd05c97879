package com.qihoo360.feichuan.activity;

import android.view.View;

/**
 * Clicks routed to this listener have no effect.
 */
class MainTabActivity$OnMenuClickListenerImpl implements View.OnClickListener
{
    final MainTabActivity activity;

    MainTabActivity$OnMenuClickListenerImpl(MainTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
    }
}
