package com.qihoo.sdk.report.cache;

import android.content.Context;

import com.qihoo.sdk.report.core.AgentConfig;

import java.io.File;

/**
 * 本地缓存目录：未上报的数据存于 files/&lt;persistenceDir&gt;。
 */
public class LocalCacheManager {
    private static File cacheDir;

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), AgentConfig.persistenceDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cacheDir = dir;
    }

    public static synchronized File getCacheDir(Context context) {
        if (cacheDir == null) {
            init(context);
        }
        return cacheDir;
    }
}
