/*
 * UITableView.bindItem sets this on checked BasicItem rows; a click sends the row's Integer tag,
 * which is its position, to the table's OnItemClickListener when one is set.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

final class TableItemClickListener implements View.OnClickListener {
    final UITableView tableView;
    TableItemClickListener(final UITableView tableView2) {
        tableView = tableView2;
    }
    
    @Override
    public final void onClick(final View arg0) {
        if (tableView.listener != null) {
            // Unboxing the tag throws a NullPointerException if the tag is missing; bindItem sets
            // it before attaching this listener.
            tableView.listener.onClick(((Integer) arg0.getTag()));
        }

    }
}
