package com.zalrelor.android.netdisk.cache;

import android.graphics.Bitmap;

public abstract interface LoadCallback
{
  /**
   * Called on the UI thread; bitmap can be null only when level is -1.
   */
  public abstract void onBitmapLoaded(Bitmap bitmap, String key, int level);
}
