package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Clicks mClickMotionPosition only if the data is unchanged, the position is a valid adapter
 * index, the attach count matches and the item view is still visible.
 */
class BaseListView$PerformClick extends BaseListView$WindowRunnnable implements Runnable {
    int mClickMotionPosition;
    final BaseListView listView;

    BaseListView$PerformClick(BaseListView listView) {
        super(listView);
        this.listView = listView;
    }

    public void run() {
        if (!this.listView.MyGetDataChanged()) {
            ListAdapter adapter = this.listView.getAdapter();
            int motionPosition = this.mClickMotionPosition;
            if (adapter != null && this.listView.getCount() > 0 && motionPosition != -1 && motionPosition < adapter.getCount() && sameWindow()) {
                View view = this.listView.getChildAt(this.mClickMotionPosition - this.listView.getFirstVisiblePosition());
                if (view != null) {
                    this.listView.performItemClick(view, this.mClickMotionPosition, adapter.getItemId(this.mClickMotionPosition));
                }
            }
        }
    }
}
