package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.R;

/**
 * 滚动停止时，第一可见行成为当前行并显示转圈；滚动中暂停行更新。
 */
final class SendingScrollListener implements AbsListView.OnScrollListener {
    final SendingDataActivity activity;

    SendingScrollListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.active = true;
            activity.currentItemView = activity.listView.getChildAt(0);
            ((TextView) activity.currentItemView.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
            ((ProgressView) activity.currentItemView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } else {
            activity.active = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
