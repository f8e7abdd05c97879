package com.zalrelor.android.netdisk.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a small thumbnail of a file into an ImageView off the main thread. A view whose tag no
 * longer starts with the id it was requested for has been reused and is left alone.
 */
public final class BitmapLoader {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Makes the loader ready for a new round of requests. */
    public void prepare() {
    }

    public void load(final String id, final String path, final ImageView iv) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int sample = 1;
                while (opts.outWidth / sample > 200 || opts.outHeight / sample > 200) {
                    sample *= 2;
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = iv.getTag();
                        if (tag != null && tag.toString().startsWith(id)) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
