/*
 * Base fields shared by every media model: path, names, id, type, data and a size that starts at
 * 0.
 */
package com.qihoo360.feichuan.business.media.model;

public class FileBaseInfo {

    public String   filePath;
    public String   fileName;
    public String   fileDisplayName;
    public String   fileId;
    public String   fileType;
    public String   fileData;
    public long     fileSize = 0;

}
