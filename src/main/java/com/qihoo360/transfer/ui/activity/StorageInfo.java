package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.FileCategory;

/**
 * 一类数据的传输或恢复进度行
 */
public class StorageInfo {
    /** 行号 */
    public int type;
    public FileCategory stats;
    /** 总大小或总条数 */
    public long size;
    /** 已完成的大小或条数 */
    public long time;
    /** 状态: 1 进行中, 2 完成, 3 失败 */
    public int count;
    public long doneSize;
    public int doneCount;
    public String path;
    public String currentFile;
    public int dealedCount;
    public int totalCount;
}
