/*
 * Forwards a tap on the search button to the search activity's onSearchClick. It ignores which
 * view was clicked and keeps no state of its own.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

/**
 * @ClassName: SearchButtonClickListener
 * @Description: 回收搜索按钮事件监听器
 */
final class SearchButtonClickListener implements View.OnClickListener {

    /**
     * 
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {

        activity.onSearchClick();
    }

    final AssessmentSearchActivity activity;

    SearchButtonClickListener(AssessmentSearchActivity target) {
        super();
        activity = target;
    }
}
