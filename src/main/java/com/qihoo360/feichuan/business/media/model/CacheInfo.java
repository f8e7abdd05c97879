/*
 * Supplies the key ImageWorker uses to find and store bitmaps in caches.
 */
package com.qihoo360.feichuan.business.media.model;

public interface CacheInfo {
    String getCacheKey();
}
