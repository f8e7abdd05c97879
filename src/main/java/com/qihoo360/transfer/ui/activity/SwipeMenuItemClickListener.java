/*
 * Swipe-menu handler for the download center list: any menu button on a row opens that row's
 * delete dialog, ignoring the menu and button index.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.views.listview.SwipeMenu;
import com.os360.dotstub.views.listview.SwipeMenuListView;

final class SwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener
{
    SwipeMenuItemClickListener(DownLoadCenterAcitivity activity)
    {
        this.activity = activity;
    }

    public final boolean onMenuItemClick(int position, SwipeMenu menu, int index)
    {
        DownLoadCenterAcitivity.showDeleteDialog(activity, position);
        return false;
    }

    final DownLoadCenterAcitivity activity;
}
