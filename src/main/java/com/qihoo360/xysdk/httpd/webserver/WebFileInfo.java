package com.qihoo360.xysdk.httpd.webserver;

import android.net.Uri;

import com.qihoo360.transfer.util.FileCategory;

/**
 * 网页分享的一个文件：浏览器按 fileId 下载它（/download/fileId）。
 * 其他应用以 content:// 交来的文件没有路径（filePath 为 "-1001"），从 fileProviderUri 读取。
 */
public class WebFileInfo {
    public String fileId;
    public String filePath;
    public String fileName;
    /** 格式化后的大小，如 "1.50KB" */
    public String fileSize;
    public FileCategory fileType;
    public Uri fileProviderUri;
    public long size;
}
