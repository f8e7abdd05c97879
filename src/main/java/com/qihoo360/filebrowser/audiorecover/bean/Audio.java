/*
 * One audio item for a list: file metadata held as strings, plus a section marker and selection
 * and download flags.
 */
package com.qihoo360.filebrowser.audiorecover.bean;

public class Audio {
    public String name;
    public String path;
    public String createTime;
    public String lastModifiedTime;
    public String mineType;
    public String displayName;
    public String thumbnailUrl;
    public String orignalUrl;
    public String size;

    public int section;  // 在recycleview中，有的section代表日期，要有日期头部；有的section代表音频，要有对应的cb

    /**
     * Both flags start false on each new item and are plain public fields with no checks.
     */
    public boolean isChecked = false;
    public boolean hasDownloadOrignal = false;
}
