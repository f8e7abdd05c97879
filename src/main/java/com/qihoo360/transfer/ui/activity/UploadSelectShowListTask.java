/*
 * Runnable that makes the activity's placeholderView visible; it changes no other view or data.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

final class UploadSelectShowListTask implements Runnable {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectShowListTask(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.placeholderView.setVisibility(View.VISIBLE);
    }
}
