package com.zalrelor.android.netdisk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrelor.android.netdisk.model.FileInfo;

/**
 * Decodes a file thumbnail into strongCache off the UI thread and reports it through LoadCallback.
 */
final class LoadBitmapTask
extends AsyncTask
{
    final BitmapCache cache;
    Context context;
    String key;
    int level;
    LoadCallback callback;
    FileInfo fileInfo;

    LoadBitmapTask(BitmapCache paramBitmapCache, Context paramContext, String paramString, FileInfo paramFileInfo, int paramInt, LoadCallback paramLoadCallback)
    {
        this.cache = paramBitmapCache;
        this.context = paramContext;
        this.key = paramString;
        this.level = paramInt;
        this.callback = paramLoadCallback;
        this.fileInfo = paramFileInfo;
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        String str = this.key;

    // Cache hit: a non-recycled bitmap is already stored, so nothing is decoded and onPostExecute
    // reports it.
    boolean bool = (!TextUtils.isEmpty(str)) && (this.cache.strongCache.get(str) != null) && (!((Bitmap) this.cache.strongCache.get(str)).isRecycled());

    if (!bool) {
        // An empty key, or a decode already running for this key, returns without decoding.
        if ((TextUtils.isEmpty(this.key)) || (this.cache.activeKeys.contains(this.key)))
        return null;
        // With both flags on, the level is ignored. Otherwise only levels from minLevel to
        // maxLevel inclusive decode: with the defaults of 0 and 0, level 1 cancels. A cancelled
        // task skips onPostExecute, so no callback fires.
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

    protected final void onPostExecute(Object paramObject)
    {
        super.onPostExecute((Void)paramObject);

        Bitmap localBitmap = (Bitmap) this.cache.strongCache.get(this.key);

        if ((localBitmap != null) && (!localBitmap.isRecycled()))
        this.callback.onBitmapLoaded(localBitmap, this.key, this.level);
        else if (this.level == -1) {
        this.callback.onBitmapLoaded(localBitmap, this.key, this.level);
        }
        cancel(true);
    }
}
