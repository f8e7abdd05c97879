/*
 * Forwards item check events, with position and new checked state unchanged, to
 * NetDiskUploadSelectListActivity.onItemChecked, so the selection logic stays in the activity.
 */
package com.qihoo360.transfer.ui.activity;

import com.zalrelor.android.netdisk.view.OnItemCheckedListener;

final class UploadSelectCheckListener implements OnItemCheckedListener {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectCheckListener(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChecked(int position, boolean checked) {
        activity.onItemChecked(position, checked);
    }

}
