package com.os360.dotstub.utils;

import android.os.StatFs;

import java.io.File;

/**
 * Free space where downloads are written.
 */
public class StorageUtils {
    /** Room kept free beside a download: 10 MB. */
    public static final long LIMITE_NEED_SPACE_SIZE = 10L * 1024 * 1024;

    public static long getAvailSize(File dir) {
        File d = dir;
        while (d != null && !d.exists()) {
            d = d.getParentFile();
        }
        if (d == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(d.getPath());
            return stat.getAvailableBytes();
        } catch (Throwable t) {
            return d.getUsableSpace();
        }
    }
}
