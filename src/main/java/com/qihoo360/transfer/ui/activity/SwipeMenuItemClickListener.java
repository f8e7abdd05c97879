package com.qihoo360.transfer.ui.activity;

import com.android.swipemenu.listview.SwipeMenu;
import com.android.swipemenu.listview.SwipeMenuListView;

final class SwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener
{
    SwipeMenuItemClickListener(DownLoadCenterAcitivity activity)
    {
        this.activity = activity;
    }

    public final void onMenuItemClick(int position, SwipeMenu menu, int index)
    {
        DownLoadCenterAcitivity.onSwipeMenuItemClick(activity, position);
    }

    final DownLoadCenterAcitivity activity;
}
