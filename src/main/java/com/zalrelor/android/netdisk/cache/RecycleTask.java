/*
 * Recycles the bitmaps in a BitmapCacheStore's smallCache and largeCache, then clears both maps.
 * Each value is a WeakReference, so only bitmaps still reachable through get() are recycled. Null
 * or empty maps are left alone.
 */
package com.zalrelor.android.netdisk.cache;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

final class RecycleTask
implements Runnable
{
    final BitmapCacheStore store;

    RecycleTask(BitmapCacheStore store)
    {
        this.store = store; }

    public final void run() { if ((this.store.smallCache != null) && (!this.store.smallCache.isEmpty())) {
            // A ConcurrentModificationException from another thread changing the map ends the loop
            // silently. The clear below still runs, dropping bitmaps the loop had not reached.
            try {
                Iterator it = this.store.smallCache.entrySet().iterator();
                WeakReference weakKey = null;
                Bitmap bitmap = null;
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    weakKey = (WeakReference)entry.getValue();
                    bitmap = (Bitmap)weakKey.get();
                    // Collected referents come back null and are skipped.
                    if (bitmap != null)
                        bitmap.recycle();
                }
            }
            catch (ConcurrentModificationException e)
            {
            }

            this.store.smallCache.clear();
        }

        // The large map is handled exactly as the small one.
        if ((this.store.largeCache != null) && (!this.store.largeCache.isEmpty())) {
            try {
                Iterator it = this.store.largeCache.entrySet().iterator();
                WeakReference weakKey = null;
                Bitmap bitmap = null;
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    weakKey = (WeakReference)entry.getValue();
                    bitmap = (Bitmap)weakKey.get();
                    if (bitmap != null)
                        bitmap.recycle();
                }
            }
            catch (ConcurrentModificationException  e)
            {
            }

            this.store.largeCache.clear();
        }
    }
}
