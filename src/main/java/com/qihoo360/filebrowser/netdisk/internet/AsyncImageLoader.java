/*
 * Caches bitmaps decoded from local files in two maps keyed by cloud path, one for thumbnails and
 * one for original images, and holds each bitmap only through a WeakReference. loadImage and
 * loadOriginalImage each start an AsyncTask whose background step checks the cache, decodes the
 * local file into the cache when the path is allowed, then re-reads the cache; onPostExecute then
 * hands the result to an ImageCallback on the UI thread. A path is allowed while both mAllowLoad
 * and firstLoad are true, or else when its position lies inside the inclusive window set by
 * setLoadLimit. lock() clears both flags, and unlock() sets back only mAllowLoad, so from the
 * first lock() on every load is checked against the window. No network download happens here: the
 * files must already exist on disk.
 */
package com.qihoo360.filebrowser.netdisk.internet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.filebrowser.common.utils.CDataDefine;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.qikulog.Log;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class AsyncImageLoader {
    public static final String TAG = "AsyncImageLoader";

    public static final int THUMBNAIL_INTERFACE_MAX_WIDTH = 400; // 缩略图界面最大宽
    public static final int THUMBNAIL_INTERFACE_MAX_HEIGHT = 400; // 缩略图界面最大高

    /**
     * The load tasks skip any path in these sets. The maps and sets are plain HashMap/HashSet
     * objects, shared between the UI thread and background tasks; only thumbImageCache is
     * accessed while synchronized on itself.
     */
    HashSet<String> downloadTask = new HashSet<String>();
    HashSet<String> downloadOringinalTask = new HashSet<String>();
    /**
     * lock() and unlock() call notifyAll on this monitor after changing the load flags.
     */
    private Object lock = new Object();
    /**
     * When this and firstLoad are both true, the position window is ignored entirely.
     */
    boolean mAllowLoad = true;
    /**
     * Only lock() changes this, and unlock() does not restore it.
     */
    boolean firstLoad = true;
    /**
     * The window is inclusive at both ends, and both ends start at 0, so with firstLoad false and
     * no setLoadLimit call only position 0 can load.
     */
    int mStartLoadLimit = 0;
    int mStopLoadLimit = 0;
    /**
     * An empty or null value makes getAccessToken read the token from preferences again.
     */
    String accessToken = "";

    /**
     * A value may hold a cleared or recycled bitmap, so every reader checks both get() for null
     * and isRecycled().
     */
    HashMap<String, WeakReference<Bitmap>> thumbImageCache = new HashMap<String, WeakReference<Bitmap>>();
    HashMap<String, WeakReference<Bitmap>> oringinalImageCache = new HashMap<String, WeakReference<Bitmap>>();

    /**
     * The context argument is not kept.
     */
    public AsyncImageLoader(Context context) {
    }

    /**
     * Recycles every live bitmap in both caches and then empties them, on a new thread, so the
     * call returns before that work is done.
     */
    public void clearData() {
        // This runs off the calling thread, so loads may still be writing the original-image map.
        // A ConcurrentModificationException there stops recycling early, and clear() then drops
        // the remaining bitmaps without recycling them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Holding this monitor makes loadThumbnailImage's put and getThumbRef wait until
                // the thumbnail cache is emptied.
                synchronized (thumbImageCache) {
                if (thumbImageCache != null
                        && !thumbImageCache.isEmpty()) {
                    try {
                        Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = thumbImageCache.entrySet()
                                .iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, WeakReference<Bitmap>> entry = iterator.next();
                            Bitmap bitmap = entry.getValue().get();
                            if (bitmap != null) {
                                // After this, any holder of this bitmap has a recycled object,
                                // which is why the readers in this class test isRecycled() before
                                // use.
                                bitmap.recycle();
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        // 遍历缩略图缓存的时候，该缓存可能正在被修改
                    }

                    thumbImageCache.clear();
                }
                }
                // The original-image map is recycled and cleared with no lock held.
                if (oringinalImageCache != null
                        && !oringinalImageCache.isEmpty()) {
                    try {
                        Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = oringinalImageCache.entrySet()
                                .iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, WeakReference<Bitmap>> entry = iterator.next();
                            Bitmap bitmap = entry.getValue().get();
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        // 遍历原图缓存的时候，该缓存可能正在被修改
                    }

                    oringinalImageCache.clear();
                }
            }
        }).start();
    }

    /**
     * localPath is not used. If the task cannot be started, the error is only printed, and no
     * callback happens for this request.
     */
    public void loadImage(Context context, final String cloudPath,
            final String localPath, final int position, ImageCallback callback) {
        try {
            new LoadThumbImage(this, context, cloudPath, position, callback).execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same rules as loadImage, but logs the error as well as printing it.
     */
    public void loadOriginalImage(Context context, final String cloudPath,
            final String localPath, final int position, final String fileName,
            ImageCallback callback) {
        try {
            new LoadOriginalImage(this, context, cloudPath, position, fileName, callback).execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.error(TAG, "loadOriginalImage RejectedExecutionException " + e);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            Log.error(TAG, "loadOriginalImage NoClassDefFoundError " + e);
        }
    }

    /**
     * A static nested class, so it reaches the caches and flags only through the loader field.
     */
    static class LoadThumbImage extends AsyncTask<Void, Void, Void> {
        final AsyncImageLoader loader;
        Context context;
        String serverPath;
        int position;
        ImageCallback callback;
        // Holds the found bitmap until onPostExecute; the cache keeps only a weak reference.
        Bitmap bitmap;

        LoadThumbImage(AsyncImageLoader loader, Context context,
                String serverPath, int position, ImageCallback callback) {
            this.loader = loader;
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.callback = callback;
        }

        /**
         * Returns true only for a live, unrecycled cached bitmap and leaves that bitmap in the
         * field; an empty path returns false without resetting the field.
         */
        private boolean getBitmapCache(String serverPath) {
            boolean isCache = false;
            if (TextUtils.isEmpty(serverPath)) {
                return isCache;
            }
            bitmap = null;
            WeakReference<Bitmap> cache = loader.getThumbRef(serverPath);
            if (cache != null) {
                bitmap = cache.get();
                isCache = bitmap != null && !bitmap.isRecycled();
            }
            return isCache;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // For example, with firstLoad false, a window of 10..20 and position 25, the task
            // cancels itself; AsyncTask then calls onCancelled instead of onPostExecute, so no
            // callback is made.
            if (!getBitmapCache(serverPath)) {//STEP 1
                // An empty path skips loading, but onPostExecute still runs and finds no bitmap.
                if (!TextUtils.isEmpty(serverPath) && !loader.downloadTask.contains(serverPath)) {
                    // 完成缓存的加载
                    if (loader.mAllowLoad && loader.firstLoad) {// 首次加载的图片不受加载范围限制
                        loader.loadThumbnailImage(context,
                                serverPath, position, callback);
                    } else if (position <= loader.mStopLoadLimit
                            && position >= loader.mStartLoadLimit) {
                        loader.loadThumbnailImage(context,
                                serverPath, position, callback);
                    } else {
                        this.cancel(false);
                    }

                    // loadThumbnailImage returns nothing and keeps only a weak reference, so the
                    // cache is read again here; storing the result in the field holds a strong
                    // reference until onPostExecute.
                    bitmap = null; //STEP 2
                    WeakReference<Bitmap> cache = loader.getThumbRef(serverPath);
                    if (cache != null) {
                        bitmap = cache.get();
                        if (bitmap == null || bitmap.isRecycled()) {
                            return null;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * 在doInBackground()方法运行完成后调用，运行在UI主线程中，可以使用控件参数。
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Bitmap bitmap = this.bitmap;
            // Without a live bitmap from the background step, no callback follows unless position
            // is -1.
            WeakReference<Bitmap> cache = loader.getThumbRef(serverPath);
            // This falls back to the cache in case another task has filled it since the background
            // step ran.
            if (bitmap == null && cache != null) {
                bitmap = cache.get(); 
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                callback.imageLoaded(bitmap, serverPath, position, "");
            } else if (position == -1) { //STEP 3
                callback.imageLoaded(bitmap, serverPath, position, "");
            }
            this.cancel(true);
        }
    }

    /**
     * Runs the same flow as LoadThumbImage against the original-image map, but reads that map
     * without synchronizing and always makes the callback.
     */
    static class LoadOriginalImage extends AsyncTask<Void, Void, Void> {
        final AsyncImageLoader loader;
        Context context;
        String serverPath;
        int position;
        ImageCallback callback;
        String fileName;
        Bitmap bitmap;

        LoadOriginalImage(AsyncImageLoader loader, Context context,
                String serverPath, int position, String fileName,
                ImageCallback callback) {
            this.loader = loader;
            this.context = context;
            this.serverPath = serverPath;
            this.position = position;
            this.callback = callback;
            this.fileName = fileName;
        }

        private boolean getBitmapCache(String serverPath) {
            boolean isCache = false;
            if (TextUtils.isEmpty(serverPath)) {
                return isCache;
            }
            bitmap = null;
            WeakReference<Bitmap> cache = loader.oringinalImageCache.get(serverPath);
            if (cache != null) {
                bitmap = cache.get();
                isCache = bitmap != null && !bitmap.isRecycled();
            }
            return isCache;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null callback throws here in the background step, before any cache lookup.
            Log.info(TAG, "doInBackground start" + " serverPath : "
                    + serverPath + " position : " + position + " callback : "
                    + callback.toString());
            if (!getBitmapCache(serverPath)) {//STEP 1
                if (!TextUtils.isEmpty(serverPath)) {
                    // 完成缓存的加载
                    if (!loader.downloadOringinalTask.contains(serverPath)) {
                        if (loader.mAllowLoad && loader.firstLoad) {
                            Log.info(TAG, "loadOriginalImage 1 start");
                            loader.loadOriginalImage(context, serverPath,
                                    position, fileName);
                            Log.info(TAG, "loadOriginalImage 1 end");
                        } else if (position <= loader.mStopLoadLimit
                                && position >= loader.mStartLoadLimit) {
                            Log.info(TAG, "loadOriginalImage 2 start");
                            loader.loadOriginalImage(context, serverPath,
                                    position, fileName);
                            Log.info(TAG, "loadOriginalImage 2 end");
                        } else {
                            Log.info(TAG, "cancel");
                            this.cancel(false);
                        }

                        // If the bitmap read back here is recycled, the field keeps it and
                        // onPostExecute passes it on.
                        bitmap = null; //STEP 2
                        WeakReference<Bitmap> cache = loader.oringinalImageCache.get(serverPath);
                        if (cache != null) {
                            bitmap = cache.get();
                            if (bitmap == null || bitmap.isRecycled()) {
                                return null;
                            }
                        }

                    } else {
                        Log.info(TAG, "doInBackground downloadOringinalTask return2");
                    }
                }
            } else {
                Log.info(TAG, "doInBackground getBitmapCache return1");
            }
            return null;
        }

        /**
         * 在doInBackground()方法运行完成后调用，运行在UI主线程中，可以使用控件参数。
         */
        @Override
        protected void onPostExecute(Void result) {
            Log.info(TAG, "onPostExecute start" + " serverPath : "
                    + serverPath + " position : " + position + " callback : "
                    + callback.toString());
            super.onPostExecute(result);
            Bitmap bitmap = this.bitmap;
            WeakReference<Bitmap> cache = loader.oringinalImageCache.get(serverPath);
            if (bitmap == null && cache != null) {
                bitmap = cache.get();
            }
            // This runs for every task that was not cancelled, so the callback can receive null or
            // a recycled bitmap and must check it.
            callback.imageLoaded(bitmap, serverPath, position, fileName);
            this.cancel(true);
        }
    }

    /*
     * 加载缩略图 (AsyncImageLoader只负责本地缓存的管理，缩略图是否下载有接口调用方负责)
     * 
     * @param cloudPath
     * 
     * @param callback
     */
    final void loadThumbnailImage(Context context, String cloudPath,
            int position, ImageCallback callback) {
        // Decodes the whole file at its full size on the task's background thread; an existing but
        // undecodable file gives null, and nothing is cached.
        Bitmap bitmap = null;
        String thumbnailPath = FileUtils.getThumbnailPath(context, cloudPath);

        // 从文件中重新读取图片
        if (FileUtils.isFileExist(thumbnailPath)) {
            try {
                bitmap = BitmapFactory.decodeFile(thumbnailPath);

                if (bitmap != null) {
                    if (!TextUtils.isEmpty(cloudPath)) {
                        // 放入缩略图
                        synchronized (thumbImageCache) {
                            thumbImageCache.put(cloudPath, new WeakReference<Bitmap>(
                                    bitmap));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                // isRecycled() only reports the state, so nothing is recycled here; the local
                // variable is set to null, leaving the bitmap with only a weak reference until
                // step 2 reads it, and if it is collected first step 2 finds null.
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        bitmap.isRecycled();
                        bitmap = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*
     * 加载原图
     */
    final void loadOriginalImage(Context context, final String cloudPath,
            int position, String fileName) {
        // For example, a fileName of "a.jpg" resolves to the external image cache directory
        // followed by "thumpImagePath/a.jpg"; position is not used.
        Bitmap bitmap = null;
        String localPath = CDataDefine.getExternalImageCacheDir(context) + "thumpImagePath/" + fileName;
        bitmap = FileUtils.getDiskBitmap(localPath);
        if (bitmap != null) {
            if (!TextUtils.isEmpty(cloudPath)) {
                Log.info(TAG, "loadOriginalImage LocalPath has the image not download");
                // Unlike the thumbnail put, this write is made without a lock.
                oringinalImageCache.put(cloudPath, new WeakReference<Bitmap>(bitmap));
            }
        }
    }

    private WeakReference<Bitmap> getThumbRef(String path) {
        // Synchronizes so that reads pair with the locked puts in loadThumbnailImage and with
        // clearData.
        synchronized (thumbImageCache) {
            return thumbImageCache.get(path);
        }
    }

    public String getAccessToken(Context context) {
        // A missing preference key sets the field to null, which counts as empty, so the next call
        // reads the preferences again.
        if (TextUtils.isEmpty(accessToken)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "netdisk", Activity.MODE_PRIVATE);
            accessToken = sharedPreferences.getString("accessToken", null);
        }
        return accessToken;
    }

    /**
     * 回调接口
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageBitmap, String imageUrl,
                int position, String imageName);
    }

    // 限制加载
    public void lock() {
        // Clearing firstLoad means that later tasks load only inside the window set by
        // setLoadLimit.
        mAllowLoad = false;
        firstLoad = false;

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
        // An inverted range is ignored: setLoadLimit(5, 3) keeps the previous window, while
        // setLoadLimit(4, 4) allows only position 4.
        if (startLoadLimit > stopLoadLimit)
            return;

        mStartLoadLimit = startLoadLimit;
        mStopLoadLimit = stopLoadLimit;
    }

    // 放开加载限制
    public void unlock() {
        // firstLoad stays false, so the position window still applies after unlocking.
        mAllowLoad = true;

        synchronized (lock) {
            lock.notifyAll();
        }
    }
    
    /**
     * Returns whatever the weak reference still holds, which may be null or recycled, so callers
     * must test isRecycled() themselves.
     */
    public Bitmap getBitmapCache(String serverPath) {
        Bitmap bitmap = null;
        WeakReference<Bitmap> cache = null;
        if (!TextUtils.isEmpty(serverPath)) {
            cache = getThumbRef(serverPath);
            if (cache != null) {
                bitmap = cache.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Behaves like getBitmapCache, but for originals and without synchronizing.
     */
    public Bitmap getOriginalBitmapCache(String serverPath) {
        Bitmap bitmap = null;
        WeakReference<Bitmap> cache = null;
        if (!TextUtils.isEmpty(serverPath)) {
            cache = oringinalImageCache.get(serverPath);
            if (cache != null) {
                bitmap = cache.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                }
            }
        }
        return bitmap;
    }
}
