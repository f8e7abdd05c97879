package com.qihoo360.transfer.download.net;

import java.io.Serializable;

/**
 * 一个待下载应用的信息（推荐列表、补装列表、服务器查询结果）
 */
public class AppDownloadInfo implements Serializable {
    public String pkgName;
    public String packageName;
    public String label;
    public String name;
    public String softName;
    public String fileName;
    public String filePath;
    public String url;
    public String downloadUrl;
    public String downloadUrls;
    public String iconUrl;
    public String logoUrl;
    public String apkMd5s;
    public String version;
    public String versionName;
    public String versionCode;
    public String extra;
    public String extraData1;
    public String extraData2;
    public String remark;
    public long size;
    public long fileSize;
    public long apkSize;
    public int type;
    public int state;
    public int sourceType;
}
