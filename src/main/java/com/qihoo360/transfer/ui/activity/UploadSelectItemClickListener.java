/*
 * Relays list item taps to NetDiskUploadSelectListActivity.openItem with the tapped position; the
 * parent, view and row id are not used.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AdapterView;

final class UploadSelectItemClickListener implements AdapterView.OnItemClickListener {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectItemClickListener(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.openItem(position);
    }
}
