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
                2131427768, Toast.LENGTH_SHORT).show();
    }
}
