package com.qihoo360.filebrowser.netdisk.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.filebrowser.netdisk.bean.ImageFolderBean;
import com.qihoo360.filebrowser.netdisk.bitmaputil.BitmapUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local thumbnails for the file list: a picture file, or the first picture of a folder. Decoding
 * runs off the main thread; the callback gets the bitmap with the request's key and position on
 * the main thread.
 */
public class ImageFilesAsyncLoader {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(Bitmap imageBitmap, String imageUrl, int position);
    }

    public ImageFilesAsyncLoader(Context context) {
    }

    private void load(final Context context, final String path, final String key, final int position,
                      final ImageCallback callback) {
        if (path == null) {
            return;
        }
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
                        callback.imageLoaded(bitmap, key, position);
                    }
                });
            }
        });
    }

    /** The folder's first thumbnail picture; the key is the folder path. */
    public void loadFolderThumbImage(Context context, String folderPath, ImageFolderBean folder, int position,
                                     ImageCallback callback) {
        if (folder == null) {
            return;
        }
        List<String> thumbs = folder.getThumbList();
        if (thumbs == null || thumbs.isEmpty()) {
            thumbs = folder.getSubImages();
        }
        if (thumbs != null && !thumbs.isEmpty()) {
            load(context, thumbs.get(0), folderPath, position, callback);
        }
    }

    /** A picture inside a folder; uploaded is whether the cloud already holds it (not needed to decode). */
    public void loadSubImage(Context context, String path, String key, int position, boolean uploaded,
                             ImageCallback callback) {
        load(context, path, key, position, callback);
    }

    public void loadLocalImage(Context context, String path, String key, int position, boolean uploaded,
                               ImageCallback callback) {
        load(context, path, key, position, callback);
    }

    /** Drops the decoded pictures still waiting for delivery, as the list is being cleared. */
    public void clearData() {
        handler.removeCallbacksAndMessages(null);
    }
}
