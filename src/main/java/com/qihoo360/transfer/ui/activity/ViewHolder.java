/*
 * Holds one row's icon and name views so AppListAdapter.getView can reuse a recycled row without
 * findViewById. It keeps a reference to the adapter that created it.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView imageView;

    TextView textView;

    final AppListAdapter adapter;

    ViewHolder(AppListAdapter listAdapter) {
        super();
        this.adapter = listAdapter;
    }
}
