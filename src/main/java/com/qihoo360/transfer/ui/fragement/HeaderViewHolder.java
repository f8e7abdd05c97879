/*
 * Caches the views of one sticky group header; ImageListViewAdapter.getHeaderView fills it once
 * and reuses it for recycled headers.
 */
package com.qihoo360.transfer.ui.fragement;

import android.widget.RelativeLayout;
import android.widget.TextView;

class HeaderViewHolder {
    RelativeLayout listview_group_layout2;
    TextView image_group_name2;
    TextView image_group_count2;
    TextView image_group_check2;
    final ImageListViewAdapter adapter;

    HeaderViewHolder(ImageListViewAdapter imageListViewAdapter) {
        adapter = imageListViewAdapter;
    }
}
