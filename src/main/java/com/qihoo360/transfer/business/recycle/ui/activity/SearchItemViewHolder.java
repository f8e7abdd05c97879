/*
 * Caches the title TextView of one search result row so SearchResultAdapter can reuse it when
 * recycling views.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.TextView;

public final class SearchItemViewHolder {
    public TextView title;

    public SearchItemViewHolder(SearchResultAdapter a) {
        adapter = a;
    }

    final SearchResultAdapter adapter;
}
