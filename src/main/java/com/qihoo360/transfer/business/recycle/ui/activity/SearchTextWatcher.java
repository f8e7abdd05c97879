package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.R;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * @ClassName: SearchTextWatcher
 * @Description: 输入监听事件
 */
final class SearchTextWatcher implements TextWatcher {

    /**
     * 
     * @param s
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * 
     * @param s
     * @param start
     * @param count
     * @param after
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
     *      int, int, int)
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 
     * @param s
     * @param start
     * @param before
     * @param count
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     *      int, int)
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every text change, and the key is passed to the filter as typed.
        String key = s.toString();

        // Any non-empty text shows the result list and filters it, then redraws it. The filter
        // must finish before notifyDataSetChanged.
        if (key.length() > 0) {
            activity.showSearchResults();
            activity.searchButton.setTextColor(activity.getResources().getColor(R.color.search_focus_listener_080036));
            activity.resultAdapter.filter(key);
            activity.resultAdapter.notifyDataSetChanged();
        } else {
            // Empty text restores the other button color and hides the results without filtering.
            activity.searchButton.setTextColor(activity.getResources().getColor(R.color.search_text_watcher_080035));
            activity.hideSearchResults();
        }
    }

    final AssessmentSearchActivity activity;

    SearchTextWatcher(AssessmentSearchActivity target) {
        super();
        activity = target;
    }
}
