package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.FileCategory;

public final class ScanEntry {
    /**
     * The -1 defaults mean type and startTime have not been assigned yet.
     */
    public int type = -1;
    public long startTime = -1L;
    public long size = 0L;
    public int count = 0;
    public String label = "";
    public FileCategory item = null;
}
