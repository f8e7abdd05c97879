/*
 * Decodes a square thumbnail from a local image path on a worker thread and stores it in the
 * adapter's bitmapCache under that path. It then posts it to the adapter's handler, wrapped in a
 * ThumbnailUpdate, so the ImageView is set on the handler's thread. getView starts it for grid
 * style 3 cells with no cached bitmap.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.zalrelor.android.netdisk.util.ImageThumbnails;

final class ThumbnailLoadTask implements Runnable {

    private final String path;
    private final ImageView imageView;
    final NetdiskFileAdapter adapter;

    ThumbnailLoadTask(final NetdiskFileAdapter adapter,
            final String path, final ImageView imageView) {
        this.adapter = adapter;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        ImageThumbnails.create();
        // Requests a centre-cropped square of size 200. A null result posts nothing, so the cell
        // keeps its icon.
        final Bitmap bitmap = ImageThumbnails.cropCenterSquare(path,
            200);
        if (null != bitmap) {
            Message msg = adapter.handler.obtainMessage();
            // Code 0 is the only one UiMessageHandler acts on.
            msg.what = 0;
            ThumbnailUpdate update = new ThumbnailUpdate(adapter);
            update.imageView = imageView;
            update.bitmap = bitmap;
            // Cached before sending, so later binds of the same path can show it without another
            // thread.
            adapter.bitmapCache.put(path, bitmap);
            msg.obj = update;
            adapter.handler.sendMessage(msg);
        }
    }
}
