package com.qihoo360.filebrowser.netdisk.view;

import android.widget.AbsListView;

/**
 * Idle is 0, touch scroll 1, fling 2; endFling reports 0 and the flywheel check 1.
 */
public interface BaseListView$OnScrollListener {
    int SCROLL_STATE_FLING = 2;
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_TOUCH_SCROLL = 1;

    void onScroll(AbsListView absListView, int i, int i2, int i3);

    void onScrollStateChanged(AbsListView absListView, int i);
}
