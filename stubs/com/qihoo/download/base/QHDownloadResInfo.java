// Stand-in for the store download module's download record (the store's download module, outside code): id, status, bytes and path of one download, read by the SDK by field name.
package com.qihoo.download.base;

public class QHDownloadResInfo {
    public String id;
    public int mStatus = -2;
    public String resPackageName;
    public String resName;
    public String downloadUrl;
    public String downloadFrom;
    public long mCurrentBytes;
    public long mTotalBytes;
    public String savePath;
    public String mSpeedText = "";
    public int notVisible;
}
