/*
 * Tracks the receive list's scroll state. When scrolling stops, it turns auto scroll back on and
 * makes the top visible row show its progress view instead of its icon. Any other state turns auto
 * scroll off.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garronia.animator.widget.button.ProgressView;

final class ScrollStateListener implements AbsListView.OnScrollListener {

    final ReceiveDataActivity activity;

    ScrollStateListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.mAutoScroll = true;
            // getChildAt(0) is the first visible row, not adapter item 0, and the list needs at
            // least one child here.
            activity.mProgressChild = activity.mReceiveListView.getChildAt(0);
            activity.mProgressChild.findViewById(R.id.number);
            ((TextView) activity.mProgressChild.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
            ((ProgressView) activity.mProgressChild.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } else {
            activity.mAutoScroll = false;
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
