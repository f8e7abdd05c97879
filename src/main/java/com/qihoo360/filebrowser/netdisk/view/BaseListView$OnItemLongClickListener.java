package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long-click callback with adapter view, item view, int and long; returns boolean.
 */
public interface BaseListView$OnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j);
}
