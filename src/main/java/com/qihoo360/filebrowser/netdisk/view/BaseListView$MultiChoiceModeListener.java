package com.qihoo360.filebrowser.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Checked-state change callback: adapter view, item view, int, long, boolean.
 */
public interface BaseListView$MultiChoiceModeListener {
    void onItemCheckedStateChanged(AdapterView<?> adapterView, View view, int i, long j, boolean z);
}
