/*
 * Mutable record for one recommended app, shared by the controller, handlers and views, which
 * update selected, downState, currentSize and retryCount in place.
 */
package com.qihoo360.transfer.change;

import java.io.File;

public final class ChangeItem {
    public int appId;
    public String title = "";
    public String filePath = "";
    public String iconUrl = "";
    public String summary = "";
    public String packageName = "";// 包名
    public long totalSize = 0;
    public int versionCode = -1;
    public String iconPath = "";
    public String md5 = "";
    public int priority = -1;
    public int sortOrder = -1;
    public int errorCode = -1;
    public boolean selected = false;
    public String localPath = "";
    public int retryCount = 0;
    public long currentSize;
    public long lastModified = 0;
    public int downState = -1;

    /**
     * A null or empty localPath gives false. An existing file whose length equals totalSize sets
     * currentSize to totalSize and gives false. Any other existing file resets currentSize to 0
     * and gives true, for example 400 of 1000 bytes. A missing path or a directory gives true with
     * currentSize left as it was.
     */
    public boolean needsDownload() {
        if (localPath == null || "".equals(localPath))
            return false;
        File file = new File(localPath);
        if (file.exists() && !file.isDirectory())
            if (file.length() == totalSize) {
                currentSize = totalSize;
                return false;
            } else {
                currentSize = 0L;
                return true;
            }
        return true;
    }

}
