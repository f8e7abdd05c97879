/*
 * Cache-lookup front end for drawables: each load method wraps a bitmap already held in
 * BitmapCacheManager's shared LRU cache in a BitmapDrawable, or returns null. Plain variants look
 * up the uri itself, while the custom-size variant hashes uri and dimensions into the key
 * AsynLoadImageView uses. The class also holds load-gating flags toggled by lock and unlock, and
 * callback interfaces with matching holder classes. A Handler routes each message to the right
 * callback by its what code.
 */
package com.qihoo360.feichuan.ui.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.feichuan.business.media.model.CommonInfo.Category;
import com.qihoo360.feichuan.util.Md5Util;

public class AsyncImageLoader {
	public static final String TAG = "AsyncImageLoader";
    private Context cxt;    

    public AsyncImageLoader(Context context) {
        cxt = context;
    }
    
    /**
     * Monitor that unlock wakes with notifyAll, for threads waiting on it.
     */
    private Object lock = new Object();
    private boolean mAllowLoad = true;
    private boolean firstLoad = true;
    private int mStartLoadLimit = 0;
    private int mStopLoadLimit = 0;

    /**
     * Clears both flags without touching the monitor; only unlock wakes waiters.
     */
    public void lock() {
        mAllowLoad = false;
        firstLoad = false;
    }

    /**
     * Flags are set before notifyAll so a woken waiter sees loading allowed again.
     */
    public void unlock(boolean isFirst) {
        mAllowLoad = true;
        this.firstLoad = isFirst;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * An inverted range leaves the limits unchanged; otherwise the stop is widened by two, e.g. 3
     * and 10 store 3 and 12.
     */
    public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
        if (startLoadLimit > stopLoadLimit) {
            return;
        }
        mStartLoadLimit = startLoadLimit;
        mStopLoadLimit = stopLoadLimit + 2;
    }

    /**
     * Delegates with type 1; the result is the cached drawable for uri, or null.
     */
    public Drawable loadMiniDrawable(int resId, String uri, final LoadImagePathCallback callback) {
        return loadDrawable(resId, uri, 1, callback);
    }
    
    /**
     * The key is the MD5 of uri, "_", width, "X", height, e.g. uri "p", 80, 60 hashes "p_80X60".
     * An empty uri or a cache miss gives null.
     */
    public Drawable loadDrawableCustomSize(final int resId, final String uri, final int width,
            final int height, final Category category, final LoadImagePathCallback callback) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(uri)) {
            return drawable;
        }

        String cacheKey = Md5Util.md5(uri + "_" + width + "X" + height);
        Bitmap bitmap = BitmapCacheManager.lruCache().get(cacheKey);
        
        if (null != bitmap) {
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

    public Drawable loadDrawable(final int resId, final String uri, final LoadImagePathCallback callback) {
        return loadDrawable(resId, uri, 3, callback);        
    }

    public Drawable loadDrawable(String uri, final LoadImagePathCallback callback) {
        return loadDrawable(uri, 3, callback);
    }
    
    /**
     * A hit is wrapped in a new BitmapDrawable on each call; a miss or an empty uri gives null.
     */
    public Drawable loadDrawable(final int resId, final String uri, final int type, final LoadImagePathCallback callback) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(uri)) {
            return drawable;
        }

        Bitmap bitmap = BitmapCacheManager.lruCache().get(uri);
        if (null != bitmap) {
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }
    
    public Drawable loadDrawable(final String uri, final int type, final LoadImagePathCallback callback) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(uri)) {
            return drawable;
        }

        Bitmap bitmap = BitmapCacheManager.lruCache().get(uri);
        if (null != bitmap) {
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }
    
    /**
     * Removes the entry only when present; BitmapCacheManager.init must have run, since lruCache()
     * is null before it.
     */
    public void removeBitmap(String uri){
    	
    	 if (BitmapCacheManager.lruCache().get(uri) != null) {
         	BitmapCacheManager.lruCache().remove(uri);
    	 }
    }
    
    public Drawable loadImageDrawable(final int resId, final String uri, int type, final LoadImagePathCallback callback) {
		Drawable drawable = null;
		if (TextUtils.isEmpty(uri)) {
			return drawable;
		}

		Bitmap bitmap = BitmapCacheManager.lruCache().get(uri);
		if (null != bitmap) {
			drawable = new BitmapDrawable(bitmap);
		}

		return drawable;
	}

    public static interface LoadImageURLCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl, int resId);
    }

    public static interface LoadImagePathCallback  {
        public void imageLoaded(Drawable imageDrawable, String imagePath);
    }

    public static interface LoadImageIDCallback {
        public void imageLoaded(Drawable imageDrawable, int resId);
    }

    /**
     * message.what codes read by handler; each expects message.obj to be the holder class with the
     * matching name.
     */
    static final int LOAD_IMAGE_URL = 1 ;
    static final int LOAD_IMAGE_ID = 2 ;
    static final int LOAD_IMAGE_PATH = 3 ;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the loader, and
     * callbacks run there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message message) {
            switch (message.what) { 
                case LOAD_IMAGE_URL: 
                    // A mismatched obj type throws ClassCastException here; a code not listed
                    // falls through and nothing happens.
                    LoadImageURL imageUrl = (LoadImageURL)message.obj;
                    imageUrl.callback.imageLoaded(imageUrl.drawable, imageUrl.url, imageUrl.index);
                    break;
                case LOAD_IMAGE_ID:
                    LoadImageID imageId = (LoadImageID)message.obj;
                    imageId.callback.imageLoaded(imageId.drawable, imageId.id);
                    break;
                case LOAD_IMAGE_PATH:
                    LoadImagePath imagePath = (LoadImagePath)message.obj;
                    imagePath.callback.imageLoaded(imagePath.drawable, imagePath.path);
                    break;
            }
        }
    };

    /**
     * index reaches the callback as its resId argument.
     */
    public static class LoadImageURL         {
        public Drawable drawable;
        public int index;
        public String url = "";

        public LoadImageURLCallback callback;

        public LoadImageURL(Drawable drawable, int index, String url, LoadImageURLCallback callback)  {
            this.drawable = drawable;
            this.index = index;
            this.url = url;
            this.callback = callback;
        }
    }

    public static class LoadImagePath {
        public Drawable drawable;
        public String path;

        public LoadImagePathCallback callback;

        public LoadImagePath(Drawable drawable, String path, LoadImagePathCallback callback) {
            this.drawable = drawable;
            this.path = path;
            this.callback = callback;
        } 
    }

    public static class LoadImageID  {
        public Drawable drawable;
        public int id;

        public LoadImageIDCallback callback;

        public LoadImageID(Drawable drawable, int id, LoadImageIDCallback callback) {
            this.drawable = drawable;
            this.id = id;
            this.callback = callback;
        } 
    }
}
