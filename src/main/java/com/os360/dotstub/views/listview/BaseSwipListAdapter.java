package com.os360.dotstub.views.listview;

import android.widget.BaseAdapter;

/**
 * Adapter of a SwipeMenuListView; a row may refuse the swipe.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
