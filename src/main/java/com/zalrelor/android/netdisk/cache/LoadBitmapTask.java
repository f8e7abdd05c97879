/*
 * Loads a file thumbnail off the UI thread. doInBackground decodes via
 * BitmapCache.decodeFileBitmap unless strongCache already holds a live bitmap for the key.
 * onPostExecute reads strongCache again to hand the result to the callback.
 */
package com.zalrelor.android.netdisk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrelor.android.netdisk.model.FileInfo;

final class LoadBitmapTask
extends AsyncTask
{
    final BitmapCache cache;
    Context context;
    String key;
    int level;
    LoadCallback callback;
    FileInfo fileInfo;

    LoadBitmapTask(BitmapCache cache, Context context, String key, FileInfo fileInfo, int level, LoadCallback callback)
    {
        this.cache = cache;
        this.context = context;
        this.key = key;
        this.level = level;
        this.callback = callback;
        this.fileInfo = fileInfo;
    }

    protected final Object doInBackground(Object[] params)
    {
        String cacheKey = this.key;

    boolean cached = (!TextUtils.isEmpty(cacheKey)) && (this.cache.strongCache.get(cacheKey) != null) && (!((Bitmap) this.cache.strongCache.get(cacheKey)).isRecycled());

    if (!cached) {
        // An empty key, or one another task is decoding, returns at once. If that decode has not
        // yet stored its bitmap, onPostExecute finds nothing and notifies only for level -1.
        if ((TextUtils.isEmpty(this.key)) || (this.cache.activeKeys.contains(this.key)))
        return null;
        // When either flag is off, the level must lie within minLevel..maxLevel. With both at 0,
        // level 1 calls cancel(false), so AsyncTask runs onCancelled instead of onPostExecute and
        // the callback never fires.
        if ((this.cache.loadEnabled) && (this.cache.asyncEnabled)) {
           this.cache.decodeFileBitmap(this.context, this.key, this.fileInfo);
        }
        else if ((this.level > this.cache.maxLevel) || (this.level < this.cache.minLevel))
        cancel(false);
        else
            this.cache.decodeFileBitmap(this.context, this.key, this.fileInfo);
    }

        return null;
    }

    protected final void onPostExecute(Object result)
    {
        super.onPostExecute((Void)result);

        Bitmap bitmap = (Bitmap) this.cache.strongCache.get(this.key);

        if ((bitmap != null) && (!bitmap.isRecycled()))
        this.callback.onBitmapLoaded(bitmap, this.key, this.level);
        else if (this.level == -1) {
        this.callback.onBitmapLoaded(bitmap, this.key, this.level);
        }
        cancel(true);
    }
}
