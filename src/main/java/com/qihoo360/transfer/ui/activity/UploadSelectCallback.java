package com.qihoo360.transfer.ui.activity;

import com.zalrelor.android.netdisk.callback.NetDiskCallback;

final class UploadSelectCallback extends NetDiskCallback {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectCallback(NetDiskUploadSelectListActivity activity) {
        super();
        this.activity = activity;
    }
}
