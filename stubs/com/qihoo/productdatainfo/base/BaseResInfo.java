// Stand-in for the store download module's resource record (the store's download module, outside code): what the SDK tells of an app to download.
package com.qihoo.productdatainfo.base;

public class BaseResInfo {
    public String resName;
    public String resPackageName;
    public long resSize;
    public String downloadUrl;
    public String downLoadFrom;
}
