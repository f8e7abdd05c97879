/*
 * Item click listener for the net disk list view whose onClick is empty, so clicks reported
 * through it change nothing in the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.zalrelor.android.netdisk.view.OnItemClickListener;

final class UploadSelectEmptyClickListener implements OnItemClickListener {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectEmptyClickListener(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v, int position) {
    }
}
