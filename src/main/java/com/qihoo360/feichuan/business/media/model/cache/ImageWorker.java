/*
 * Loads bitmaps into ImageViews from a memory cache, a disk cache or the subclass's processBitmap.
 * An optional second pass fetches a larger version through a separate big-image cache and
 * processBigBitmap. loadImage shows memory hits at once. Otherwise it puts an AsyncDrawable into
 * the view's image and tag; this drawable weakly refers to a BitmapWorkerTask. That task tries the
 * disk cache, then decodes, then stores and shows the result. The tag ties each view to its
 * current task: tasks check it before each slow step and drop their result once the view is
 * reused. Cache setup, clearing, flushing and closing run through CacheAsyncTask, chosen by the
 * MESSAGE_ constants.
 */
package com.qihoo360.feichuan.business.media.model.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.qihoo360.feichuan.business.media.model.CacheInfo;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.util.ImageUtil;
import com.qihoo360.qikulog.Log;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    /**
     * Length in milliseconds of the fade-in transition in setImageBitmap.
     */
    private static final int FADE_IN_TIME = 200;

    protected Context mContext;
    protected ImageCache mImageCache;
    protected ImageCache mBigImageCache;
    protected Bitmap mLoadingBitmap;
    protected Resources mResources;
    protected boolean mPauseWork = false;
    private boolean mFadeInBitmap = true;
    /**
     * Set through setExitTasksEarly; while true, running tasks skip disk reads and processing and
     * show nothing.
     */
    boolean mExitTasksEarly = false;
    private ImageCache.ImageCacheParams mImageCacheParams;
    private ImageCache.ImageCacheParams mBigImageCacheParams;

    /**
     * Messages for CacheAsyncTask, matched in its switch.
     */
    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_FLUSH = 2;
    private static final int MESSAGE_CLOSE = 3;
    private static final int MESSAGE_CUSTOM_CLOSE = 4;

    /**
     * Keeps the application context rather than the passed one, so the worker holds no reference
     * to the caller's context itself.
     */
    protected ImageWorker(Context context) {
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();

    }

    public void loadImage(CacheInfo data, ImageView imageView) {
        loadImage(data, imageView, mLoadingBitmap);
    }

    public void loadImage(CacheInfo data, ImageView imageView,
            Bitmap loadingBitmap) {
        loadImage(data, imageView, loadingBitmap, false);
    }

    /**
     * When bigImage is set, looks in the big memory cache first, then in the normal one, both
     * keyed by getCacheKey. For a normal request, a hit is shown and the method returns. For a big
     * request, a big hit ends the work. A small hit is shown as a placeholder, and a task is still
     * started to fetch the big version. A null data returns without touching the view; imageView
     * must be non-null once a hit is found or a task is needed.
     */
    public void loadImage(CacheInfo data, ImageView imageView,
            Bitmap loadingBitmap, boolean bigImage) {
        if (data == null) {
            return;
        }

        Bitmap bitmap = null;
        boolean isBigBitmap = false;

        if (bigImage && mBigImageCache != null) {
            bitmap = mBigImageCache.getBitmapFromMemCache(data.getCacheKey());
            if (bitmap != null) {
                isBigBitmap = true;
            }
        }

        if (bitmap == null && mImageCache != null) {
            bitmap = mImageCache.getBitmapFromMemCache(data.getCacheKey());
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // Clearing the tag detaches any task still running for this view: its
            // getAttachedImageView no longer finds it, so it stops updating the view.
            if (!bigImage) {
                imageView.setTag(null);
                return;
            } else if (isBigBitmap) {
                imageView.setTag(null);
            }
        }

        if (!isBigBitmap) {
            // Returns false when a task for equal data already owns the view, so no duplicate task
            // is started.
            if (cancelPotentialWork(data, imageView)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(this,
                        imageView, bigImage);
                // The placeholder is the caller's loadingBitmap, or mLoadingBitmap when that is
                // null; either may be null.
                final AsyncDrawable asyncDrawable = new AsyncDrawable(
                        mResources, (loadingBitmap == null) ? mLoadingBitmap
                                : loadingBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                // getBitmapWorkerTask reads the tag, not the drawable. The tag must therefore be
                // set before the task starts, or the task would find no attached view and skip its
                // work.
                imageView.setTag(asyncDrawable);

                // data reaches doInBackground as params[0]. Until doInBackground runs, the task's
                // data field is null, so a repeated loadImage for the same data in that window
                // cancels and replaces this task.
                task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data);
            }
        }
    }

    public void setCanCleanCache(boolean bEnabled) {
        mImageCache.setCanCleanCache(bEnabled);
    }
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void setLoadingImage(int resId) {
        // Decodes the resource on every call. The result becomes the default placeholder for
        // loadImage and the fade-in background.
        mLoadingBitmap = ImageUtil.decodeBitmap(mResources, resId, null);
    }

    /**
     * Stores the params, gets the cache through ImageCache.findOrCreateCache with the fragment
     * manager, and queues MESSAGE_INIT_DISK_CACHE on a new CacheAsyncTask.
     */
    public void addImageCache(FragmentManager fragmentManager,
            ImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        setImageCache(ImageCache.findOrCreateCache(fragmentManager,
                mImageCacheParams));
        new CacheAsyncTask(this).execute(MESSAGE_INIT_DISK_CACHE);
    }

    /**
     * Same steps as addImageCache, for the big-image cache. initDiskCacheInternal initialises
     * whichever caches are set when it runs, so with both caches added, one cache can have
     * initDiskCache called twice.
     */
    public void addBigImageCache(FragmentManager fragmentManager,
            ImageCache.ImageCacheParams cacheParams) {
        mBigImageCacheParams = cacheParams;
        setBigImageCache(ImageCache.findOrCreateCache(fragmentManager,
                mBigImageCacheParams));
        new CacheAsyncTask(this).execute(MESSAGE_INIT_DISK_CACHE);
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    public void setBigImageCache(ImageCache imageCache) {
        mBigImageCache = imageCache;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    protected abstract Bitmap processBitmap(Object data);
    protected abstract Bitmap processBigBitmap(Object data);

    /**
     * Cancels the task attached to imageView through its AsyncDrawable tag, if there is one; the
     * view's drawable and tag are left as they are.
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
            if (AppEnv.bAppdebug) {
                final Object bitmapData = bitmapWorkerTask.data;
                if (AppEnv.bAppdebug)
                    Log.d(TAG, "cancelWork - cancelled work for " + bitmapData);
            }
        }
    }

    /**
     * Equality uses CacheInfo.equals on the task's data. A mismatch cancels the old task and
     * clears the tag before the caller installs a new AsyncDrawable.
     */
    public static boolean cancelPotentialWork(CacheInfo data,
            ImageView imageView) {
        // Returns true if an existing task was cancelled or there was none,
        // false if the same data is already being loaded
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final CacheInfo bitmapData = bitmapWorkerTask.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
                if (AppEnv.bAppdebug) {
                    Log.d(TAG, "cancelPotentialWork - cancelled work for "
                            + data);
                }
                imageView.setTag(null);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * A null view, or a tag that is not an AsyncDrawable, gives null. The AsyncDrawable's weak
     * reference can also give null once the task has been collected.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Object doReturn = imageView.getTag();
            if (doReturn instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) doReturn;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * With fade-in on, the bitmap fades in from transparent over FADE_IN_TIME (200 ms).
     * mLoadingBitmap is set as the view background so the placeholder shows through during the
     * fade.
     */
    final void setImageBitmap(ImageView imageView, Bitmap bitmap,
            boolean bigImage) {
        if (mFadeInBitmap) {
            final TransitionDrawable td = new TransitionDrawable(
                    new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(mResources, bitmap) });
            // Set background to loading bitmap
            ViewCompat.setBackground(
                    imageView,
                    new BitmapDrawable(mResources, mLoadingBitmap));
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        // For big requests the tag is kept, so the same task stays attached and can later show the
        // big bitmap; onPostExecute clears the tag at the end.
        if (!bigImage) {
            imageView.setTag(null);
        }
    }

    /**
     * Runs in CacheAsyncTask for MESSAGE_INIT_DISK_CACHE; a cache that is not yet set is skipped.
     */
    protected void initDiskCacheInternal() {
        if (mImageCache != null) {
            mImageCache.initDiskCache();
        }
        if (mBigImageCache != null) {
            mBigImageCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
        if (mBigImageCache != null) {
            mBigImageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
        if (mBigImageCache != null) {
            mBigImageCache.flush();
        }
    }

    /**
     * Nulls both fields after closing. Later loads then skip the caches, and running tasks, which
     * re-read the fields, stop storing into them.
     */
    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.close();
            mImageCache = null;
        }
        if (mBigImageCache != null) {
            mBigImageCache.close();
            mBigImageCache = null;
        }
    }
    /**
     * Handler for MESSAGE_CUSTOM_CLOSE; it does nothing here, and subclasses can override it.
     */
    protected void customClose() {
    }
    
    /**
     * clearCache, flushCache, closeCache and closeCustomCache only queue a message. The work
     * happens later in CacheAsyncTask.doInBackground and may not be finished when these methods
     * return.
     */
    public void clearCache() {
        new CacheAsyncTask(this).execute(MESSAGE_CLEAR);
    }

    public void flushCache() {
        new CacheAsyncTask(this).execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        new CacheAsyncTask(this).execute(MESSAGE_CLOSE);
    }
    public void closeCustomCache() {
        new CacheAsyncTask(this).execute(MESSAGE_CUSTOM_CLOSE);
    }

    /**
     * One load for one view. The view is held only weakly, so a pending task does not keep it
     * alive. useBigCache selects the two-phase flow: small bitmap first, then big.
     */
    class BitmapWorkerTask extends AsyncTask<CacheInfo, Bitmap, Bitmap> {
        final ImageWorker imageWorker;
        private final WeakReference<ImageView> imageViewReference;
        CacheInfo data;
        private final boolean useBigCache;

        public BitmapWorkerTask(ImageWorker imageDoer, ImageView imageView, boolean bigCache) {
            imageWorker = imageDoer;
            imageViewReference = new WeakReference<ImageView>(imageView);
            useBigCache = bigCache;
        }

        /**
         * Each slow step runs only while the task is not cancelled, the view still points at this
         * task and mExitTasksEarly is off. Normal flow: disk cache, then processBitmap, then store
         * in the normal cache. The big flow publishes that small result, then repeats the same
         * steps with the big cache and processBigBitmap, and returns the big bitmap or null.
         */
        @Override
        protected Bitmap doInBackground(CacheInfo... params) {
            if (AppEnv.bAppdebug) {
                Log.d(TAG, "doInBackground - starting work" + this);
            }

            // data is set here, not in the constructor, so cancelPotentialWork sees null until the
            // task has started.
            data = params[0];
            final String dataString = data.getCacheKey();
            Bitmap bitmap = null;

            ImageCache imageCache = imageWorker.mImageCache;
            if (imageCache != null && !isCancelled()
                    && getAttachedImageView() != null && !imageWorker.mExitTasksEarly) {
                bitmap = imageCache
                        .getBitmapFromDiskCache(dataString);
            }

            if (bitmap == null && !isCancelled() && getAttachedImageView() != null
                    && !imageWorker.mExitTasksEarly) {
                bitmap = imageWorker.processBitmap(params[0]);
            }
            // The field is read again because closeCacheInternal may have set it to null while the
            // bitmap was being made.
            imageCache = imageWorker.mImageCache;
            if (bitmap != null && imageCache != null) {
                imageCache.addBitmapToCache(dataString, bitmap);
            }

            if (AppEnv.bAppdebug) {
                Log.d(TAG, "doInBackground - start get big bitmap:" + useBigCache + "," + this);
            }
            if (useBigCache) {
                // The small bitmap, possibly null, goes to onProgressUpdate so the view shows it
                // while the big one is fetched; a null is ignored there.
                publishProgress(bitmap);
                // Reset so that a failed big step returns null rather than the small bitmap, which
                // leaves the small one on screen.
                bitmap = null;
                ImageCache bigImageCache = imageWorker.mBigImageCache;
                if (bigImageCache != null && !isCancelled() && getAttachedImageView() != null
                        && !imageWorker.mExitTasksEarly) {
                    bitmap = bigImageCache.getBitmapFromDiskCache(dataString);
                }

                if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !imageWorker.mExitTasksEarly) {
                    bitmap = imageWorker.processBigBitmap(params[0]);
                }
                bigImageCache = imageWorker.mBigImageCache;
                if (bitmap != null && bigImageCache != null) {
                    bigImageCache.addBitmapToCache(dataString, bitmap);
                }
            }

            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            if (AppEnv.bAppdebug) {
                Log.d(TAG, "onProgressUpdate - setting bitmap," + this);
            }
            updateImageViewBitmap(values[0]);
        }

        /**
         * Shows the final bitmap, then clears the tag only if the view still belongs to this task,
         * which ends the attachment.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (AppEnv.bAppdebug) {
                Log.d(TAG, "onPostExecute - setting bitmap:" + this);
            }

            updateImageViewBitmap(bitmap);

            final ImageView imageView = getAttachedImageView();
            if (imageView != null) {
                imageView.setTag(null);
            }
        }

        /**
         * Cancellation or mExitTasksEarly discards the bitmap. A view reused for another load
         * gives null from getAttachedImageView, so a stale result is never shown there.
         */
        private void updateImageViewBitmap(Bitmap bitmap) {
            if (isCancelled() || imageWorker.mExitTasksEarly) {
                bitmap = null;
            }

            final ImageView imageView = getAttachedImageView();
            if (bitmap != null && imageView != null) {
                if (AppEnv.bAppdebug) {
                    Log.d(TAG, "updateImageViewBitmap - setting bitmap:" + this);
                }
                imageWorker.setImageBitmap(imageView, bitmap, useBigCache);
            }

        }

        /**
         * Returns the view only while its tag's AsyncDrawable still refers to this task. It
         * returns null if the view was collected, its tag was cleared, or the view now belongs to
         * another task.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }

    }

    /**
     * Placeholder drawable that also links the view to its task. The task reference is weak, so
     * the drawable alone does not keep a finished task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }

    }

    /**
     * Runs one cache operation chosen by the integer message in params[0]. An unknown integer does
     * nothing, and a non-Integer argument throws ClassCastException.
     */
    public class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        final ImageWorker imageWorker;
        protected CacheAsyncTask(ImageWorker iW) {
            imageWorker = iW;
        }

        @Override
        protected Void doInBackground(Object... params) {
            switch ((Integer) params[0]) {
                case MESSAGE_CLEAR:
                    imageWorker.clearCacheInternal();
                    break;
                case MESSAGE_INIT_DISK_CACHE:
                    imageWorker.initDiskCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    imageWorker.flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    imageWorker.closeCacheInternal();
                    break;
                case MESSAGE_CUSTOM_CLOSE:
                    imageWorker.customClose();
                    break;
            }
            return null;
        }
    }
}
