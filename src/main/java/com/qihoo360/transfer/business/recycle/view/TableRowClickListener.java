/*
 * UITableView.bindItem sets this on the holder of a checked ViewItem row; a click sends that
 * holder's Integer tag, the row position, to the table's OnItemClickListener if one is set.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

final class TableRowClickListener implements View.OnClickListener {
    final UITableView tableView;
    
    TableRowClickListener(final UITableView tableView2) {
        tableView = tableView2;
    }
    
    @Override
    public final void onClick(final View arg0) {
        if (tableView.listener != null) {
            tableView.listener.onClick(((Integer) arg0.getTag()));
        }
    }
}
