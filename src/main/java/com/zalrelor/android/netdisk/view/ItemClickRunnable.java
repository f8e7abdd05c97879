/*
 * Delayed item click for the list view. It clicks the child at position only if the data has not
 * changed, the position is valid for both the list and the adapter, and the window attachment
 * matches the one recorded earlier.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;
import android.widget.ListAdapter;

final class ItemClickRunnable extends AttachCountToken implements Runnable{
	/**
	 * Set before the runnable is run; an adapter position, converted to a child index by
	 * subtracting the first visible position.
	 */
	int position;
    final BaseListView listView3;

    private ItemClickRunnable(BaseListView listView) {
        super(listView,(byte)0);
        listView3 = listView;
    }

    ItemClickRunnable(BaseListView listView, byte unused) {
        this(listView);
    }

    public final void run() {
        if (!listView3.isDataChanged()) {
            ListAdapter adapter = listView3.getAdapter();
            int motionPosition = position;
            if (adapter != null && listView3.getCount() > 0 &&
                    motionPosition != BaseListView.INVALID_POSITION &&
                    motionPosition < adapter.getCount() && isAttachUnchanged()) {
                View child = listView3.getChildAt(motionPosition -
                        listView3.getFirstVisiblePosition());
                if (child != null) {
                    listView3.performItemClick(child, motionPosition, adapter.getItemId
                            (motionPosition));
                }
            }
        }
    }
}
