package com.qihoo360.filebrowser.netdisk.bean;

/**
 * Holds a local image path and its added date as a raw long.
 */
public class ImageInfoBean {
    public String localPath;
    public long addedDate;
}
