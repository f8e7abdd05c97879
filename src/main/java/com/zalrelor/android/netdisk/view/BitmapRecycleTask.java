/*
 * Recycles, off the UI thread, every bitmap still softly held in the adapter's recycleCache, then
 * empties that map. The adapter starts it on a new thread from recycleBitmaps, so the map may
 * change while it is being iterated.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

final class BitmapRecycleTask implements Runnable {

    final NetdiskFileAdapter adapter;

    BitmapRecycleTask(final NetdiskFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // A null or empty cache means there is nothing to do, and clear() is skipped as well.
        if (adapter.recycleCache != null && !adapter.recycleCache.isEmpty()) {
            try {
                for (final Map.Entry<Object, SoftReference<Bitmap>> entry : 
                    (Set<Map.Entry<Object, SoftReference<Bitmap>>>)adapter.recycleCache.entrySet()) {
                    // get() returns null once the collector has cleared the soft reference, and
                    // such entries are passed over.
                    final Bitmap bitmap = entry.getValue().get();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            } catch (ConcurrentModificationException ex) {
                // the cache changed while recycling; it is cleared below anyway
            }
            // Runs whether or not the loop finished, so entries not reached before a concurrent
            // change leave the map without being recycled here.
            adapter.recycleCache.clear();
        }
    }
}
