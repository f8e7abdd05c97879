/*
 * Forwards a row's checkbox toggle to the adapter's OnItemCheckedListener, together with the row
 * position fixed when getView created this listener.
 */
package com.zalrelor.android.netdisk.view;

import android.widget.CompoundButton;

final class ItemCheckChangeListener 
    implements CompoundButton.OnCheckedChangeListener {

    private final int position;
    final NetdiskFileAdapter adapter;

    ItemCheckChangeListener(final NetdiskFileAdapter adapter,
            final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        // The listener is read at toggle time, so one set on the adapter later still gets events.
        // With none set, the toggle is dropped.
        if (adapter.checkedListener != null) {
            adapter.checkedListener.onItemChecked(position, isChecked);
        }
    }
}
