package com.zenlalio.message.util;

import java.io.File;

/**
 * File helpers of the push SDK.
 */
public class FileUtil {
    /** Deletes a file, or a folder with everything in it. */
    public boolean deleteFile3(String path) {
        return delete(new File(path));
    }

    private boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }
}
