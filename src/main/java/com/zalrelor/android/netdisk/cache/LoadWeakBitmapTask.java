/*
 * Loads a plain or badged thumbnail off the UI thread, with useContext choosing the badged form.
 * doInBackground decodes via BitmapCache.decodeBitmap unless weakCache already yields a live
 * bitmap, and stores the result as a WeakReference. onPostExecute re-reads weakCache and passes a
 * live bitmap, or anything for level -1, to the callback.
 */
package com.zalrelor.android.netdisk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

final class LoadWeakBitmapTask extends AsyncTask
{
   final BitmapCache cache;
   boolean useContext = false;
   Context context;
   String key;
   int level;
   LoadCallback callback;

   LoadWeakBitmapTask(BitmapCache cache, Context context, String key, int level, Boolean useContext, LoadCallback callback)
   {
        this.cache = cache;
        this.context = context;
        this.key = key;
        this.level = level;
       this.useContext = useContext.booleanValue();
        this.callback = callback;
   }

   protected final Object doInBackground(Object[] params)
   {
    String cacheKey = this.key;
    Bitmap bitmap = null;
    WeakReference cachedRef = TextUtils.isEmpty(cacheKey) ? null : (WeakReference)this.cache.weakCache.get(cacheKey);
    Bitmap cachedBitmap = (cachedRef == null) ? null : (Bitmap)cachedRef.get();
    boolean cached = (cachedBitmap != null) && (!cachedBitmap.isRecycled());

    if (!cached) {
        // An empty key, or one already in loadingKeys, skips decoding. The callback then fires
        // only if the other task's bitmap is already cached, or for level -1.
        if ((TextUtils.isEmpty(this.key)) || (this.cache.loadingKeys.contains(this.key)))
            return null;
        // With either flag off, a level outside minLevel..maxLevel cancels the task, so
        // onPostExecute and the callback are skipped.
        if ((this.cache.loadEnabled) && (this.cache.asyncEnabled)) {
            bitmap = this.cache.decodeBitmap(this.context, cacheKey, this.useContext);
            if (bitmap != null) {
                this.cache.weakCache.put(cacheKey, new WeakReference(bitmap));       }
        }
        else if ((this.level > this.cache.maxLevel) || (this.level < this.cache.minLevel))
            cancel(false);
        else {
                bitmap = this.cache.decodeBitmap(this.context, cacheKey, this.useContext);
                if (bitmap != null) {
                    this.cache.weakCache.put(cacheKey, new WeakReference(bitmap));
                }
            }
       WeakReference bitmapRef = (WeakReference)this.cache.weakCache.get(this.key);
        if (bitmapRef != null)   {
            bitmap = (Bitmap)bitmapRef.get();
        if (bitmap != null) {
            bitmap.isRecycled();
            }
        }
    }
     return null;
   }

   protected final void onPostExecute(Object result)
   {
    super.onPostExecute((Void)result);

    // Only a weak reference holds the decoded bitmap once doInBackground returns, so it may be
    // collected before this read. get() then yields null, and only a level -1 caller hears back,
    // with a null bitmap.
    WeakReference bitmapRef = (WeakReference)this.cache.weakCache.get(this.key);

    Bitmap bitmap = null;
    if (bitmapRef != null) {
        bitmap = (Bitmap)bitmapRef.get();
    }
    if ((bitmap != null) && (!bitmap.isRecycled()))
        this.callback.onBitmapLoaded(bitmap, this.key, this.level);
     else if (this.level == -1) {
        this.callback.onBitmapLoaded(bitmap, this.key, this.level);
    }
    cancel(true);
   }
}
