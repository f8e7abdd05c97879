/*
 * Orders cache files by ascending last-modified time, so a sort puts the oldest first, as the
 * trimmers expect.
 */
package com.qihoo360.transfer.ui.image;

import java.io.File;
import java.util.Comparator;

@SuppressWarnings("rawtypes")
final class ModifiedTimeComparator implements Comparator {
    
    final ImageCache cache;
    
    ModifiedTimeComparator(ImageCache c) {
        cache = c;
    }
    
    /**
     * Files modified at 100 and 200 compare as -1, the reverse as 1, equal times as 0; an
     * exception while reading the times also yields -1.
     */
    private static int compareModified(File first, File second) {
        try {
            if (first.lastModified() > second.lastModified()) {
                return 1;
            } else if (first.lastModified() == second.lastModified()) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    @Override
    public final int compare(Object o1, Object o2) {
        return compareModified((File) o1, (File) o2);
    }
}
