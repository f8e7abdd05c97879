/*
 * Carries a decoded bitmap and its target view from ThumbnailLoadTask to UiMessageHandler, which
 * calls applyBitmap on the handler's thread.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailUpdate {

    Bitmap bitmap;
    ImageView imageView;
    final NetdiskFileAdapter adapter;

    ThumbnailUpdate(final NetdiskFileAdapter adapter) {
        this.adapter = adapter;
    }

    public void applyBitmap() {
        // Does nothing if either field was never set.
        if (this.bitmap != null && this.imageView != null) {
            this.imageView.setImageBitmap(this.bitmap);
        }
    }
}
