/*
 * Keeps the file adapter's display mode in step with scrolling. While the list is dragged or
 * flinging, the adapter is set to MODE_NORMAL. When scrolling stops in edit mode with listMode 0,
 * it returns to MODE_SELECTED. Unlike the click listener, these mode changes do not call
 * notifyDataSetChanged, so rows that are already bound are not rebound here.
 */
package com.zalrelor.android.netdisk.view;

import android.widget.AbsListView;

final class BaseListScrollListener implements AbsListView.OnScrollListener {
	BaseListScrollListener(BaseListView baseListView) {
		this.listView = baseListView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		if (this.listView.scrollListener != null) {
			ListScrollListener listener = this.listView.scrollListener;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int adapter) {
        // The int parameter named adapter carries the AbsListView scroll-state constant.
        if (adapter == SCROLL_STATE_IDLE) {
            if (this.listView.editMode) {
                if (this.listView.listMode == 0) {
                    if (this.listView.fileAdapter != null) {
                        this.listView.fileAdapter
                                .setMode(FileListAdapter.MODE_SELECTED);
                    }
                } else if (this.listView.listMode == 1) {
                }
            }
        } else if (adapter == SCROLL_STATE_TOUCH_SCROLL) {
            if (this.listView.fileAdapter != null) {
                this.listView.fileAdapter
                        .setMode(FileListAdapter.MODE_NORMAL);
            }
        } else if (adapter == SCROLL_STATE_FLING) {
            if (listView.fileAdapter != null) {
                this.listView.fileAdapter
                        .setMode(FileListAdapter.MODE_NORMAL);
            }
        }
		if (this.listView.scrollListener != null) {
			ListScrollListener listener = this.listView.scrollListener;
		}
	}
	
	final BaseListView listView;
}
