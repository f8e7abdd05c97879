package com.qihoo360.transfer.util;

/**
 * 一种文件后缀的 MIME 类型、图标与分类
 */
public final class FileType {
    private final String extension;
    private final String mimeType;
    private final int iconRes;
    private final FileCategory category;

    public FileType(String extension, String mimeType, int iconRes, FileCategory category) {
        this.extension = extension;
        this.mimeType = mimeType;
        this.iconRes = iconRes;
        this.category = category;
    }

    public FileCategory getCategory() {
        return category;
    }
}
