/*
 * Runs on the looper of the thread that created the adapter and applies ThumbnailUpdate objects
 * sent by ThumbnailLoadTask to their ImageViews.
 */
package com.zalrelor.android.netdisk.view;

import android.os.Handler;
import android.os.Message;

final class UiMessageHandler extends Handler {

    final NetdiskFileAdapter adapter;

    UiMessageHandler(final NetdiskFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Other codes are ignored. Code 0 requires obj to be a ThumbnailUpdate.
        if (msg.what == 0) {
            ((ThumbnailUpdate)msg.obj).applyBitmap();
        }
    }
}
