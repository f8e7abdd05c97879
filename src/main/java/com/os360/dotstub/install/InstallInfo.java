/*
 * Holds one install's paths, name, download URL, md5 values, length, channel and package.
 */
package com.os360.dotstub.install;

public class InstallInfo {
    public String filePath;
    public String showName;

    public String downUrl;
    public String webMd5;
    public String fileMd5;
    public long fileLength;

    public int fromChannel;
    public String pkgName;
    //原始下载路径
    public String orgFilePath;

}
