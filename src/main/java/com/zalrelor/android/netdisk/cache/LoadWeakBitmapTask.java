package com.zalrelor.android.netdisk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Like LoadBitmapTask, but the result goes into weakCache behind a WeakReference, so it may be
 * collected before onPostExecute reads it.
 */
final class LoadWeakBitmapTask extends AsyncTask
{
   final BitmapCache cache;
   boolean useContext = false;
   Context context;
   String key;
   int level;
   LoadCallback callback;

   LoadWeakBitmapTask(BitmapCache cache, Context paramContext, String paramString, int paramInt, Boolean paramBoolean, LoadCallback paramLoadCallback)
   {
        this.cache = cache;
        this.context = paramContext;
        this.key = paramString;
        this.level = paramInt;
       this.useContext = paramBoolean.booleanValue();
        this.callback = paramLoadCallback;
   }

   protected final Object doInBackground(Object[] paramArrayOfObject)
   {
    String str = this.key;
    Bitmap localBitmap = null;
    // A hit needs a non-empty key, an entry, an uncollected referent, and a bitmap that is not
    // recycled.
    WeakReference cachedRef = TextUtils.isEmpty(str) ? null : (WeakReference)this.cache.weakCache.get(str);
    Bitmap cachedBitmap = (cachedRef == null) ? null : (Bitmap)cachedRef.get();
    boolean bool = (cachedBitmap != null) && (!cachedBitmap.isRecycled());

    if (!bool) {
        // loadingKeys is set by decodeBitmap for the duration of the decode, so concurrent tasks
        // for one key decode only once.
        if ((TextUtils.isEmpty(this.key)) || (this.cache.loadingKeys.contains(this.key)))
            return null;
        // The same level gate as LoadBitmapTask: out-of-range levels cancel, and a cancelled task
        // gets no callback.
        if ((this.cache.loadEnabled) && (this.cache.asyncEnabled)) {
            localBitmap = this.cache.decodeBitmap(this.context, str, this.useContext);
            if (localBitmap != null) {
                // Only a weak reference is stored; once doInBackground returns, nothing keeps the
                // bitmap alive.
                this.cache.weakCache.put(str, new WeakReference(localBitmap));       }
        }
        else if ((this.level > this.cache.maxLevel) || (this.level < this.cache.minLevel))
            cancel(false);
        else {
                localBitmap = this.cache.decodeBitmap(this.context, str, this.useContext);
                if (localBitmap != null) {
                    this.cache.weakCache.put(str, new WeakReference(localBitmap));
                }
            }
       WeakReference localWeakReference2 = (WeakReference)this.cache.weakCache.get(this.key);
        if (localWeakReference2 != null)   {
            localBitmap = (Bitmap)localWeakReference2.get();
        if (localBitmap != null) {
            localBitmap.isRecycled();
            }
        }
    }
     return null;
   }

   protected final void onPostExecute(Object paramObject)
   {
    super.onPostExecute((Void)paramObject);

    // The referent may already be collected by now; then only level -1 gets a callback, and it
    // receives null.
    WeakReference localWeakReference = (WeakReference)this.cache.weakCache.get(this.key);

    Bitmap localBitmap = null;
    if (localWeakReference != null) {
        localBitmap = (Bitmap)localWeakReference.get();
    }
    if ((localBitmap != null) && (!localBitmap.isRecycled()))
        this.callback.onBitmapLoaded(localBitmap, this.key, this.level);
     else if (this.level == -1) {
        this.callback.onBitmapLoaded(localBitmap, this.key, this.level);
    }
    cancel(true);
   }
}
