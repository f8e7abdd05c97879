/*
 * Sets the search activity's search button to the focus color when the search field gains focus.
 * Losing focus leaves the color unchanged; SearchTextWatcher sets the other color when the text
 * becomes empty.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.R;

import android.view.View;

/**
 * @ClassName: SearchFocusListener
 * @Description: 回收检索焦点监听器
 */
final class SearchFocusListener implements View.OnFocusChangeListener {

    /**
     * 
     * @param v
     * @param hasFocus
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     *      boolean)
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.searchButton.setTextColor(activity.getResources().getColor(
                R.color.search_focus_listener_080036));
        }
    }

    final AssessmentSearchActivity activity;

    SearchFocusListener(AssessmentSearchActivity target) {
        super();
        activity = target;
    }
}
