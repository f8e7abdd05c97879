package com.norrinix.cache;

import java.io.File;

/**
 * 一条缓存在本地的广告：所属广告位、保存时间和广告内容（JSON）
 */
class AdCacheInfo {

    final String posId;
    final String uuid;
    final long saveTime;
    final long expireMillis;
    final File file;
    private final Object cache;

    AdCacheInfo(String posId, String uuid, long saveTime, long expireMillis, File file, Object cache) {
        this.posId = posId;
        this.uuid = uuid;
        this.saveTime = saveTime;
        this.expireMillis = expireMillis;
        this.file = file;
        this.cache = cache;
    }

    Object getCache() {
        return cache;
    }

    @Override
    public String toString() {
        return "AdCacheInfo{posId=" + posId + ", uuid=" + uuid + ", saveTime=" + saveTime
                + ", expireMillis=" + expireMillis + "}";
    }
}
