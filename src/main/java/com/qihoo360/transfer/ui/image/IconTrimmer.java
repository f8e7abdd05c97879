/*
 * Trims the icon cache when it grows past its limit. Each call counts one more icon; once the
 * count exceeds getMaxIconCount, the files are sorted oldest first and the older half deleted, or
 * all of them if sorting fails, and the count is reloaded from disk. It locks the ImageCache, the
 * same monitor countIconFiles holds, so a recount never overlaps a trim.
 */
package com.qihoo360.transfer.ui.image;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class IconTrimmer implements TrimTask {
    
    final ImageCache cache;
    
    IconTrimmer(final ImageCache c) {
        cache = c;
    }
    
    @Override
    public final Void trim() {
        synchronized (cache) {
            // The increment stands for the icon just stored; the exact count is recomputed in
            // finally.
            int count = cache.iconCount.addAndGet(1);
            if (count > cache.getMaxIconCount()) {
                List files = null;
                try {
                    try {
                        files = Arrays.asList(cache.iconDir.listFiles());
                        Collections.sort(files, cache.fileComparator);
                        // Half the files, rounded down, are deleted: 101 files gives 50, the 50
                        // oldest, since the comparator sorts by ascending modified time.
                        count = (int) (files.size() * 0.5f);
                        for (int i = 0; i < count; i++) {
                            final File file = (File) files.get(i);
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        // 排序失败时删除全部缓存文件
                        if (files != null && files.size() != 0) {
                            int size = files.size();
                            for (int i = 0; i < size; i++) {
                                try {
                                    ((File) files.get(i)).delete();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                } finally {
                    // Runs even when deleting fails, so iconCount matches the directory again.
                    System.gc();
                    cache.countIconFiles();
                }
            }
        }
        return null;
    }
}
