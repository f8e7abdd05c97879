package com.qihoo360.filebrowser.netdisk.bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails for the file list: decodes the picture at a path off the main thread and shows it in
 * the ImageView if the view still carries the tag of that request. Source 0 is a cloud file whose
 * thumbnail is loaded only when a local copy exists; source 1 is a local file.
 */
public class ImageFetcher {
    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int imageSource = 1;

    public ImageFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setImageSource(int source) {
        this.imageSource = source;
    }

    public void loadImage(final String id, final String path, final ImageView imageView) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        final Object tag = imageView.getTag();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.decodeSampledRgb565(context, path);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object now = imageView.getTag();
                        if (tag == null ? now == null : tag.equals(now)) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
