package com.zalrelor.android.netdisk.util;

import java.util.Locale;

/**
 * 按扩展名给本地文件分类：1 图片，2 音乐，3 视频，4 文档，5 安装包，10 压缩包，11 演示文稿，12 PDF，6 其他。
 */
public final class FileTypeHelper {
    private static final FileTypeHelper instance = new FileTypeHelper();

    private static final String[] PICTURE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] MUSIC = {"mp3", "wav", "wma", "aac", "amr", "flac", "ogg", "m4a", "ape", "mid"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "rmvb", "rm", "mkv", "flv", "wmv", "mov", "mpg", "mpeg"};
    private static final String[] DOCUMENT = {"txt", "doc", "docx", "xls", "xlsx", "wps", "rtf"};
    private static final String[] ARCHIVE = {"rar", "zip", "7z", "tar", "gz"};
    private static final String[] SLIDES = {"ppt", "pptx"};

    private FileTypeHelper() {
    }

    public static FileTypeHelper getInstance() {
        return instance;
    }

    public int getFileType(String path) {
        String ext = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot > path.lastIndexOf('/')) {
                ext = path.substring(dot + 1).toLowerCase(Locale.US);
            }
        }
        if (in(PICTURE, ext)) {
            return 1;
        } else if (in(MUSIC, ext)) {
            return 2;
        } else if (in(VIDEO, ext)) {
            return 3;
        } else if (in(DOCUMENT, ext)) {
            return 4;
        } else if ("apk".equals(ext)) {
            return 5;
        } else if (in(ARCHIVE, ext)) {
            return 10;
        } else if (in(SLIDES, ext)) {
            return 11;
        } else if ("pdf".equals(ext)) {
            return 12;
        }
        return 6;
    }

    private static boolean in(String[] exts, String ext) {
        for (String e : exts) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
