/*
 * Scroll listener for the result list that records whether scrolling has stopped and, when it has,
 * swaps the first visible row's icon for its progress view.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.R;

final class SendDataScrollListener implements AbsListView.OnScrollListener {
    final SendDataActivity activity;

    SendDataScrollListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            activity.scrollingEnd = true;
            // getChildAt(0) is the first visible row, not adapter position 0, and is null when the
            // list has no children, so this step needs at least one row.
            activity.currentItemView = activity.resultListView.getChildAt(0);
            TextView titleView = (TextView) activity.currentItemView.findViewById(R.id.iconview);
            titleView.setVisibility(View.INVISIBLE);
            ProgressView pv = (ProgressView) activity.currentItemView.findViewById(R.id.progress);
            pv.setVisibility(View.VISIBLE);
        } else {
            // Any other scroll state, such as touch scrolling or a fling, sets scrollingEnd to
            // false.
            activity.scrollingEnd = false;
        }
    }
}
