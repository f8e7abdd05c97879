package com.zalrelor.android.netdisk.cache;

import android.graphics.Bitmap;

public abstract interface LoadCallback
{
  /**
   * Called on the UI thread; paramBitmap can be null only when paramInt is -1.
   */
  public abstract void onBitmapLoaded(Bitmap paramBitmap, String paramString, int paramInt);
}
