package com.norrinix.cache;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 限制目录大小的文件缓存：超出上限时先删最旧的文件
 */
public class FileCache {

    private static FileCache instance;

    private final long maxBytes;

    private FileCache(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public static synchronized FileCache getInstance(Context context, long maxBytes) {
        if (instance == null) {
            instance = new FileCache(maxBytes);
        }
        return instance;
    }

    /**
     * Deletes the oldest files of the directory until the rest fit in the limit.
     */
    public void trimToSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxBytes) {
                break;
            }
            long size = file.length();
            if (file.isFile() && file.delete()) {
                total -= size;
            }
        }
    }
}
