/*
 * Process-wide bitmap cache: init sizes a single static LRU cache from the display, and every
 * other class reaches it through lruCache(). Until init runs the cache is null, so lookups and
 * puts need init first. Keys are strings chosen by callers; resource bitmaps use "ResId:" plus the
 * id.
 */
package com.qihoo360.feichuan.ui.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Map;

public class BitmapCacheManager {
    private static LruCache<String, Bitmap> sBitmapCache;
    /**
     * Defaults that getScreenSize uses until init reads the display.
     */
    public static int screen_width=720;
    public static int screen_height=1028;
     /**
    * 初始化缓存，LruCache的容量为当前屏幕宽×高×4×5
      * @param pActvity
     */
    public static void init(Context pActvity) {
    	 WindowManager m = (WindowManager) pActvity.getSystemService(Context.WINDOW_SERVICE);
         Display d = m.getDefaultDisplay();
         screen_width = d.getWidth();
         screen_height= d.getHeight();
        // Replaces any existing cache. sizeOf counts each bitmap's bytes, so the limit is in
        // bytes: 720x1280 gives 18,432,000.
        sBitmapCache = new LruCache<String, Bitmap>(screen_height*screen_width*4*5) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Smaller side first, e.g. 1280 by 720 in either order gives "720*1280".
     */
    public static String getScreenSize() {
    	if (screen_width > screen_height) {
    		return String.valueOf(screen_height) + "*" + String.valueOf(screen_width);
    	} else {
    		return String.valueOf(screen_width) + "*" + String.valueOf(screen_height);
    	}
    }
    
    public static LruCache<String, Bitmap> lruCache() {
        return sBitmapCache;
    }
    
    public static void clearCache() {
        if (sBitmapCache != null) {
            sBitmapCache.evictAll();
        }
    }

    /**
     * Recycles every cached bitmap before clearing. snapshot returns a copy, so iter.remove only
     * empties the copy and evictAll empties the cache itself. Recycled bitmaps can no longer be
     * drawn by views that still hold them.
     */
    public static void destroy (){
        if (sBitmapCache != null) {
            Map<String, Bitmap> map = sBitmapCache.snapshot();
            Iterator<Map.Entry<String, Bitmap>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                Bitmap b = entry.getValue();
                if(b != null){
                	b.recycle();
                }
                iter.remove();  
            }

            sBitmapCache.evictAll();
        }
    }
    
    /**
     * If decodeResource returns null, nothing is cached and null is returned.
     */
    public static Bitmap getBitmapByResId(int resId, Context context){
         String key= "ResId:"+resId;
         Bitmap bmp = lruCache().get(key);
         if(bmp == null){
             bmp =BitmapFactory.decodeResource(context.getResources(),resId);
             if (bmp != null) {
                 lruCache().put(key, bmp);
             }
         }
         return bmp;
    }
    
    /**
     * Shares the "ResId:" key with the plain variant, so a bitmap cached by either is returned
     * whatever opts are passed.
     */
    public static Bitmap getBitmapByResId(int resId, Context context,BitmapFactory.Options opts){
        String key= "ResId:"+resId;
        Bitmap bmp = lruCache().get(key);
        if(bmp == null){
            bmp =BitmapFactory.decodeResource(context.getResources(),resId,opts);
            if (bmp != null) {
                lruCache().put(key, bmp);
            }
        }
        return bmp;
   }
   /**
    * The package name is the key; this never decodes, only returns a hit or null.
    */
   public static Bitmap getBitmapByPackageNameOnlyFromCache(String packagename) {
       String key=packagename;
        return BitmapCacheManager.lruCache().get(key);
    }
}
