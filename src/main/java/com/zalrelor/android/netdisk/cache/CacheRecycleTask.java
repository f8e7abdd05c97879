/*
 * Recycles and empties the three bitmap maps of a BitmapCache on whatever thread runs it.
 * weakCache and largeCache hold WeakReference values that are dereferenced first, while
 * strongCache holds Bitmap values directly. A null or empty map is skipped, and bitmaps already
 * collected or recycled are passed over.
 */
package com.zalrelor.android.netdisk.cache;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

final class CacheRecycleTask
  implements Runnable
{
  final BitmapCache cache;

  CacheRecycleTask(BitmapCache cache)
  {
    this.cache = cache;
  }
  public final void run() {
    Iterator iterator;
    WeakReference weakReference;
    Bitmap bitmap;
    Map.Entry entry;
    if ((this.cache.weakCache != null) && (!this.cache.weakCache.isEmpty())) {
      // If another thread changes the map mid-loop, the HashMap iterator throws
      // ConcurrentModificationException, which ends the loop silently. Bitmaps not yet reached are
      // then dropped by clear without being recycled.
      try {
        iterator = this.cache.weakCache.entrySet().iterator();
        weakReference = null;
        bitmap = null;
        while (iterator.hasNext()) {
          entry = (Map.Entry)iterator.next();
          weakReference = (WeakReference)entry.getValue();
          bitmap = (Bitmap)weakReference.get();
          if ((bitmap == null) || (bitmap.isRecycled()))
            continue;
          bitmap.recycle();
        }

      }
      catch (ConcurrentModificationException e)
      {
      }

      // clear sits after the try, so the map is emptied even when iteration stopped early.
      this.cache.weakCache.clear();
    }

    if ((this.cache.largeCache != null) && (!this.cache.largeCache.isEmpty())) {
      try {
        iterator = this.cache.largeCache.entrySet().iterator();
        weakReference = null;
        bitmap = null;
        while (iterator.hasNext()) {
          entry = (Map.Entry)iterator.next();
          weakReference = (WeakReference)entry.getValue();
          bitmap = (Bitmap)weakReference.get();
          if ((bitmap == null) || (bitmap.isRecycled()))
            continue;
          bitmap.recycle();
        }

      }
      catch (ConcurrentModificationException e)
      {
      }

      this.cache.largeCache.clear();
    }

    // Values here are Bitmaps, not references, so there is no get() step.
    if ((this.cache.strongCache != null) && (!this.cache.strongCache.isEmpty())) {
      try {
        iterator = this.cache.strongCache.entrySet().iterator();
        bitmap = null;
        while (iterator.hasNext()) {
          entry = (Map.Entry)iterator.next();
          bitmap = (Bitmap)entry.getValue();
          if ((bitmap == null) || (bitmap.isRecycled()))
            continue;
          bitmap.recycle();
        }

      }
      catch (ConcurrentModificationException e)
      {
      }

      this.cache.strongCache.clear();
    }
  }
}
