/*
 * Receives a grid cell's check change, marks the adapter's display mode as STATE_CHANGED,
 * refreshes all rows, and then reports the position and state to the adapter's
 * OnItemCheckedListener. getView creates one per bind with the current position.
 */
package com.zalrelor.android.netdisk.view;

import android.text.TextUtils;

import com.zalrelor.android.netdisk.model.FileItem;

final class SelectionCallbackAdapter implements GridItemCallback {

    private final int position;
    final NetdiskFileAdapter adapter;

    SelectionCallbackAdapter(final NetdiskFileAdapter adapter,
            final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onChecked(final boolean checked) {
        FileItem fi = null;
        if (adapter.items != null) {
            fi = (position < adapter.items.size()) ? (FileItem)adapter.items
                .get(position) : null;
        }
        if (fi != null && TextUtils.isEmpty(fi.getServerPath())) {
            fi.getLocalPath();
        }
        // Set before the refresh so rebinding grid cells skip resetting their default icons.
        adapter.setDisplayMode(NetdiskFileAdapter.STATE_CHANGED);
        adapter.notifyDataSetChanged();
        // With no listener set, this class records the change nowhere.
        if (adapter.checkedListener != null) {
            adapter.checkedListener.onItemChecked(position, checked);
        }
    }
}
