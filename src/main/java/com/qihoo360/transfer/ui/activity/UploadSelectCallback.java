/*
 * Combines a NetDiskCallback with the StorageListener interface and keeps a
 * NetDiskUploadSelectListActivity reference; it declares no methods of its own.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.filebrowser.netdisk.controller.NetDiskCallback;
import com.zalrelor.android.netdisk.storage.StorageListener;

final class UploadSelectCallback extends NetDiskCallback implements StorageListener {

    final NetDiskUploadSelectListActivity activity;

    UploadSelectCallback(NetDiskUploadSelectListActivity activity) {
        super();
        this.activity = activity;
    }
}
