/*
 * Forwards a click on a list row's status icon to the adapter's OnItemClickListener, along with
 * the row position captured when getView bound the row.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private final int position;
    final NetdiskFileAdapter adapter;

    ItemClickListener(final NetdiskFileAdapter adapter,
            final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Read at click time. A null listener drops the click.
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(view, position);
        }
    }
}
