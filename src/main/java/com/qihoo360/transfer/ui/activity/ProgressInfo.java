package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.FileCategory;

/**
 * One restore progress step of a category: how many of its records are dealt, and the file.
 */
final class ProgressInfo {
    final FileCategory category;
    final int total;
    final int dealt;
    final String path;

    ProgressInfo(FileCategory category, int total, int dealt, String path) {
        this.category = category;
        this.total = total;
        this.dealt = dealt;
        this.path = path;
    }
}
