package com.qihoo360.transfer.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片/视频缩略图的内存缓存：浏览页打开或列表刷新时清空
 */
public final class GalleryRefresher {

    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    /** 新的浏览页从空缓存开始 */
    public static void register(Context ctx) {
        refresh();
    }

    public static LruCache<String, Bitmap> getCache() {
        return cache;
    }

    public static void refresh() {
        cache.evictAll();
    }
}
