/*
 * Mutable holder for one erase entry; size and type start at -1, path empty, stats null.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.FileCategory;

public final class EraseItem {
    public int count = 0;
    public String path = "";
    public long size = -1;
    public FileCategory stats = null;
    public long time = 0;
    public int type = -1;
}
