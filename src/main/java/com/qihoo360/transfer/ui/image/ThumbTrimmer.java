/*
 * Trims the thumbnail cache when it grows past its limit. Each call counts one more thumbnail;
 * once the count exceeds getMaxThumbCount, the files are sorted oldest first and the older half
 * deleted, or all of them if anything fails, and the count is reloaded from disk. It locks the
 * ImageCache, the same monitor countThumbFiles holds.
 */
package com.qihoo360.transfer.ui.image;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ThumbTrimmer implements TrimTask {
    
    final ImageCache cache;
    
    ThumbTrimmer(ImageCache c) {
        cache = c;
    }
    
    @Override
    public final Void trim() {
        synchronized (cache) {
            // The increment stands for the thumbnail just stored; the exact count is recomputed in
            // finally.
            int count = cache.thumbCount.addAndGet(1);
            if (count > cache.getMaxThumbCount()) {
                List files = null;
                try {
                    try {
                        files = Arrays.asList(cache.thumbDir.listFiles());
                        Collections.sort(files, cache.fileComparator);
                        // Half the files, rounded down, are deleted: 41 files gives 20, the 20
                        // oldest by modified time.
                        int total = (int) (files.size() * 0.5f);
                        for (int i = 0; i < total; i++) {
                            final File file = (File) files.get(i);
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any Exception while listing, sorting or deleting leads here, and every
                        // listed file is then deleted.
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
                    // Runs even when deleting fails, so thumbCount matches the directory again.
                    System.gc();
                    cache.countThumbFiles();
                }
            }
        }
        return null;
    }
}
