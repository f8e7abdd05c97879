/*
 * Runnable that shows a short toast from a string resource using the application context; as a
 * Runnable it can be handed to the UI thread from other threads.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

final class UploadSelectToastTask implements Runnable {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectToastTask(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.getApplicationContext(),
                R.string.net_disk_upload_select_list_activity_0b01b8, Toast.LENGTH_SHORT).show();
    }
}
