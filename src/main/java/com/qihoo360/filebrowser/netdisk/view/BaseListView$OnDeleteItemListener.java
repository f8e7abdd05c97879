package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Delete callback receiving the adapter view, item view, an int and a long.
 */
public interface BaseListView$OnDeleteItemListener {
    void onDelete(AdapterView<?> adapterView, View view, int i, long j);
}
