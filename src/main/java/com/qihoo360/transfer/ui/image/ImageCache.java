/*
 * Keeps icon and thumbnail bitmaps as PNG files in two directories under a subclass-chosen base,
 * with a download directory created alongside. Each put writes a file only if none exists for that
 * key and then schedules an asynchronous trim; each get decodes the file back. File counts live in
 * atomic counters that the trimmers bump and recount, using this object as their lock. Read or
 * write failures delete the file and notify the ErrorListener.
 */
package com.qihoo360.transfer.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings({ "rawtypes" })
public abstract class ImageCache {

    /**
     * Told when a cache file could not be read or written (the file is deleted first).
     */
    public interface ErrorListener {
        void onError();
    }
    
    // getCacheName runs during construction, before any subclass field is initialised, so an
    // override must not rely on the subclass's instance fields.
    private final String cacheName = getCacheName();
    
    File iconDir;
    
    File thumbDir;
    
    private File downloadDir;
    
    // These fields hold the only strong reference to the latest trimmer; TrimAsyncTask keeps only
    // a weak one.
    TrimTask iconTrimTask;
    
    TrimTask thumbTrimTask;
    
    private final ErrorListener errorListener;
    
    final AtomicInteger iconCount = new AtomicInteger(0);
    
    final AtomicInteger thumbCount = new AtomicInteger(0);
    
    // Sorts files by ascending last-modified time, so the trimmers see the oldest first.
    final Comparator fileComparator = new ModifiedTimeComparator(this);
    
    public ImageCache(ErrorListener listener) {
        errorListener = listener;
        // getBaseDir is called from this constructor, before subclass fields are set, so an
        // override must not rely on them.
        File cacheDir = getBaseDir();
        cacheDir = new File(cacheDir, ".dir_com.qihoo.appstore");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (iconDir == null) {
            iconDir = new File(cacheDir, "dir_icon");
        }
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        if (thumbDir == null) {
            thumbDir = new File(cacheDir, "dir_thumbnail");
        }
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        if (downloadDir == null) {
            downloadDir = new File(cacheDir, "dir_download");
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Counters start from the files already on disk, so a new instance keeps the trim
        // threshold in step with the directory.
        countIconFiles();
        countThumbFiles();
    }
    
    // Limits the counters are compared against; trimming starts once a count exceeds one, so a
    // limit of 100 trims on the 101st counted file.
    protected abstract int getMaxIconCount();
    
    protected abstract int getMaxThumbCount();
    
    protected abstract String getCacheName();
    
    protected abstract File getBaseDir();
    
    private static Bitmap decodeFile(final File file)
            throws FileNotFoundException {
        // A missing file gives null without error; a FileNotFoundException from opening propagates
        // to the getters.
        if (file == null || !file.exists()) {
            return null;
        }
        Bitmap bm = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPurgeable = true;
            // RGB_565 stores two bytes per pixel instead of four, and inScaled false keeps the
            // stored pixel size.
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            o.inInputShareable = true;
            o.inSampleSize = 1;
            o.inDither = true;
            o.inScaled = false;
            try {
                bm = BitmapFactory.decodeStream(fis, null, o);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    fis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // After an OutOfMemoryError the stream is reopened because the first decode
                // consumed it, and decoding retries with inSampleSize 4, a quarter of the width
                // and height and a sixteenth of the pixels; a second failure returns null.
                fis = new FileInputStream(file);
                try {
                    o.inSampleSize = o.inSampleSize * 4;
                    bm = BitmapFactory.decodeStream(fis, null, o);
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
    
    /**
     * 计划清理旧的缓存文件
     */
    private void scheduleTrim(boolean isIcon) {
        if (isIcon) {
            // The new trimmer replaces the previous one in the field; an earlier task whose
            // trimmer is then collected before it runs skips its trim.
            iconTrimTask = new IconTrimmer(this);
            TrimAsyncTask task = new TrimAsyncTask(
                    new WeakReference(iconTrimTask));
            task.execute(new Void[0]);
        } else {
            thumbTrimTask = new ThumbTrimmer(this);
            TrimAsyncTask task = new TrimAsyncTask(new WeakReference(
                    thumbTrimTask));
            task.execute(new Void[0]);
        }
    }
    
    /**
     * 存储Bitmap缓存文件
     */
    private static boolean saveBitmapFile(Bitmap bm, File file)
            throws IOException {
        // Existing files are never overwritten, so a put for a stored key returns false and keeps
        // the old image.
        if (file.exists()) {
            return false;
        }
        file.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality of 70.
            bm.compress(Bitmap.CompressFormat.PNG, 70, fos);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
    
    /**
     * 记录图标缓存文件个数
     */
    final synchronized void countIconFiles() {
        int size = 0;
        try {
            if (iconDir != null) {
                File[] files = iconDir.listFiles();
                if (files != null) {
                    size = files.length;
                }
            }
            iconCount.set(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 记录缩略图缓存文件个数
     */
    final synchronized void countThumbFiles() {
        int size = 0;
        try {
            if (thumbDir != null) {
                File[] files = thumbDir.listFiles();
                if (files != null) {
                    size = files.length;
                }
            }
            thumbCount.set(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final Bitmap getIcon(String key) {
        Bitmap bm = null;
        File file = null;
        try {
            // The key is used directly as a file name under iconDir; a failed decode deletes the
            // file so a later put can write it again.
            file = new File(iconDir, key);
            bm = decodeFile(file);
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            errorListener.onError();
        }
        return bm;
    }
    
    public final boolean putIcon(String key, Bitmap bm) {
        boolean result = false;
        File file = null;
        try {
            file = new File(iconDir, key);
            result = saveBitmapFile(bm, file);
        } catch (Exception e) {
            try {
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            errorListener.onError();
            e.printStackTrace();
        } finally {
            // Scheduled in finally, so every put counts toward the limit, even one that returned
            // false or failed.
            scheduleTrim(true);
        }
        return result;
    }
    
    // Same steps as getIcon, over thumbDir.
    public final Bitmap getThumb(String key) {
        Bitmap bm = null;
        File file = null;
        try {
            file = new File(thumbDir, key);
            bm = decodeFile(file);
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            errorListener.onError();
        }
        return bm;
    }
    
    // Same steps as putIcon, over thumbDir; a failure to delete the broken file is ignored without
    // a trace.
    public final boolean putThumb(String key, Bitmap bm) {
        boolean result = false;
        File file = null;
        try {
            file = new File(thumbDir, key);
            result = saveBitmapFile(bm, file);
        } catch (Exception e) {
            try {
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception e2) {
            }
            errorListener.onError();
            e.printStackTrace();
        } finally {
            scheduleTrim(false);
        }
        return result;
    }
}
