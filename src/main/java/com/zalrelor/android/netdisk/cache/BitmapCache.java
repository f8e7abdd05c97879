/*
 * Caches thumbnails by key. loadCached runs a LoadWeakBitmapTask that decodes through decodeBitmap
 * and keeps a WeakReference in weakCache. loadFileBitmap runs a LoadBitmapTask that decodes
 * through decodeFileBitmap into strongCache. loadingKeys and activeKeys mark keys mid-decode, so a
 * second task for the same key skips work. recycle empties all three maps on a new thread.
 */
package com.zalrelor.android.netdisk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalrelor.android.netdisk.model.FileInfo;
import com.zalrelor.android.netdisk.util.ImageThumbnails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public final class BitmapCache
{
  /**
   * Keys inside decodeBitmap; LoadWeakBitmapTask skips decoding for them.
   */
  HashSet loadingKeys;
  private HashSet skippedKeys;
  /**
   * Same for decodeFileBitmap and LoadBitmapTask.
   */
  HashSet activeKeys;
  private Object lock;
  /**
   * With loadEnabled and asyncEnabled both true, the tasks decode at any level. Otherwise a level
   * outside minLevel..maxLevel cancels the task; with both bounds at 0, only level 0 would decode.
   */
  boolean loadEnabled;
  boolean asyncEnabled;
  int minLevel;
  int maxLevel;
  HashMap weakCache;
  /**
   * Also holds WeakReference values, as CacheRecycleTask reads it.
   */
  HashMap largeCache;
  HashMap strongCache;

  public BitmapCache()
  {
    this.loadingKeys = new HashSet();

    this.skippedKeys = new HashSet();

    this.activeKeys = new HashSet();

    this.lock = new Object();

    this.loadEnabled = true;
    this.asyncEnabled = true;
    this.minLevel = 0;
    this.maxLevel = 0;

    this.weakCache = new HashMap();
    this.largeCache = new HashMap();
    this.strongCache = new HashMap();
  }

  /**
   * Returns the badged thumbnail when badged is true, otherwise a centered square crop. The
   * result is not cached here; LoadWeakBitmapTask stores it.
   */
  final Bitmap decodeBitmap(Context context, String key, boolean badged)
  {
    Bitmap bitmap;

    try {
        this.loadingKeys.add(key);
    }
     catch(IndexOutOfBoundsException ex){
     ex.printStackTrace();
    }
    if (badged) {
        ImageThumbnails.create();
        bitmap = ImageThumbnails.loadBadgedThumbnail(context, key);
    }
    else {
        ImageThumbnails.create();
        bitmap = ImageThumbnails.cropCenterSquare(key, 100);
    }

    this.loadingKeys.remove(key);
    return bitmap;
  }

  /**
   * Stores the decoded bitmap in strongCache under key. A null result leaves any earlier
   * entry untouched.
   */
  final void decodeFileBitmap(Context context, String key, FileInfo fileInfo)
  {
    Bitmap bitmap;

    this.activeKeys.add(key);
    if (fileInfo != null) {
        // For pathList ["a.jpg", "b.jpg"] the album cover is built and then replaced by a crop of
        // a.jpg. With ["", "b.jpg"] the cover is kept, and a null or empty list crops the key
        // itself.
        List pathList = fileInfo.getPathList();
        if ((pathList != null) && (pathList.size() > 0)) {
            ImageThumbnails.create();
            bitmap = ImageThumbnails.createAlbumCover(context, pathList);
            // A non-empty first path replaces the composite thumbnail
            String firstPath = (String) pathList.get(0);
            if (!TextUtils.isEmpty(firstPath)) {
                ImageThumbnails.create();
                bitmap = ImageThumbnails.cropCenterSquare(firstPath, 200);
            }
        }
        else {
            ImageThumbnails.create();
            bitmap = ImageThumbnails.cropCenterSquare(key, 200);
        }
    }
    else {
        ImageThumbnails.create();
        bitmap = ImageThumbnails.cropCenterSquare(key, 200);
    }

    this.activeKeys.remove(key);
    if (bitmap != null) {
        this.strongCache.put(key, bitmap);
    }
  }

  public final void recycle() {
        // Bitmaps are recycled on a separate thread, so recycle returns before they are freed, and
        // System.gc is requested without waiting for it.
        Thread thread = new Thread(new CacheRecycleTask(this));
        thread.start();

     System.gc();
    }

    public final void loadCached(Context context, String key, int level, boolean useContext, LoadCallback callback)
    {
        try
        {
            LoadWeakBitmapTask loadWeakBitmapTask =  new LoadWeakBitmapTask(this, context, key, level, Boolean.valueOf(useContext), callback);
            // If the executor rejects the task, the exception is only printed and the callback
            // never runs for this request.
            loadWeakBitmapTask.execute(new Void[0]);
        }
        catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    public final void loadFileBitmap(Context context, String key, FileInfo fileInfo, int level, LoadCallback callback)
    {
        try
        {
            // Same as loadCached, but NoClassDefFoundError is also swallowed, again leaving the
            // callback uncalled.
            new LoadBitmapTask(this, context, key,fileInfo, level, callback).execute(new Void[0]);
        }
        catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
        catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        }
    }
}
