/*
 * Swipe callbacks for the download center's SwipeMenuListView; both the start and the end of a
 * swipe ignore the position, so swiping triggers nothing here.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.views.listview.SwipeMenuListView;

final class DownLoadCenterSwipeListener implements SwipeMenuListView.OnSwipeListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterSwipeListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwipeEnd(int position) {
    }

    @Override
    public final void onSwipeStart(int position) {
    }
}
