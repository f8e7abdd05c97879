package com.zalrelor.android.netdisk.view;

import android.view.View;

/**
 * A tap on the state icon of a grid cell flips its check state and reports it.
 */
final class GridItemClickListener implements View.OnClickListener {
    final GridViewItem item;

    GridItemClickListener(GridViewItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        item.setChecked(!item.checked);
        if (item.callback != null) {
            item.callback.onChecked(item.checked);
        }
    }
}
