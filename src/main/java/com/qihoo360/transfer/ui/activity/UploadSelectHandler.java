/*
 * Main-thread handler for the upload selection screen: every message closes the loading dialog,
 * and message 1003 also hands the selected items to BookFragment as pending files and finishes the
 * activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zalrelor.android.netdisk.util.ProgressDialogManager;
import com.qihoo360.transfer.ui.activity.fragment.BookFragment;

final class UploadSelectHandler extends Handler {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectHandler(NetDiskUploadSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ProgressDialogManager.getInstance().dismissLoading();
        switch (msg.what) {
            case 1003:
                // setPendingFiles receives selectedItems before finish, so the selection reaches
                // BookFragment as the activity closes.
                BookFragment.setPendingFiles(this.activity.selectedItems);
                this.activity.finish();
        }
        
    }
}
