package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.filebrowser.common.utils.ResUtil;

import java.util.Locale;

/**
 * 文件后缀 → 类型 / MIME / 默认图标
 * 类型值与 CommonFileInfoBean.getFileType() 一致：1 图片, 2 音乐, 3 视频, 4 文档, 5 安装包, 6 其他, 10 压缩包, 11 演示文稿, 12 PDF
 */
public class FileType {
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DOC = 4;
    public static final int TYPE_APK = 5;
    public static final int TYPE_OTHER = 6;
    public static final int TYPE_RAR = 10;
    public static final int TYPE_PPT = 11;
    public static final int TYPE_PDF = 12;

    // FileUtils.getFileEnding 带点号，表中写法相同
    public static final String[] Mine_Table_Picture = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] Mine_Table_Audio = {".mp3", ".wav", ".wma", ".aac", ".amr", ".ogg", ".m4a", ".flac", ".ape", ".mid"};
    public static final String[] Mine_Table_Video = {".mp4", ".3gp", ".avi", ".rmvb", ".rm", ".mkv", ".mov", ".wmv", ".flv", ".mpg", ".mpeg", ".m4v"};
    public static final String[] Mine_Table_Doc = {".txt", ".doc", ".docx", ".xls", ".xlsx", ".wps", ".et", ".rtf"};
    public static final String[] Mine_Table_Apk = {".apk"};
    public static final String[] Mine_Table_Rar = {".zip", ".rar", ".7z", ".tar", ".gz"};
    public static final String[] Mine_Table_Ppt = {".ppt", ".pptx", ".dps"};
    public static final String[] Mine_Table_Pdf = {".pdf"};

    private static FileType sInstance;

    public static synchronized FileType getInstance() {
        if (sInstance == null) {
            sInstance = new FileType();
        }
        return sInstance;
    }

    private static String ending(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.US);
    }

    private static boolean in(String[] table, String ext) {
        for (String item : table) {
            if (item.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** 按后缀给出类型值 */
    public int getMIMETypeInt(String path) {
        String ext = ending(path);
        if (in(Mine_Table_Picture, ext)) return TYPE_PICTURE;
        if (in(Mine_Table_Audio, ext)) return TYPE_MUSIC;
        if (in(Mine_Table_Video, ext)) return TYPE_VIDEO;
        if (in(Mine_Table_Doc, ext)) return TYPE_DOC;
        if (in(Mine_Table_Apk, ext)) return TYPE_APK;
        if (in(Mine_Table_Rar, ext)) return TYPE_RAR;
        if (in(Mine_Table_Ppt, ext)) return TYPE_PPT;
        if (in(Mine_Table_Pdf, ext)) return TYPE_PDF;
        return TYPE_OTHER;
    }

    /** 后缀（不带点或带点）→ MIME 类型，供打开文件用 */
    public String getMimeTypeWithSuffix(String suffix) {
        String ext = suffix == null ? "" : suffix.toLowerCase(Locale.US);
        if (!ext.startsWith(".")) {
            ext = "." + ext;
        }
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
        if (mime != null) {
            return mime;
        }
        switch (getMIMETypeInt("a" + ext)) {
            case TYPE_PICTURE: return "image/*";
            case TYPE_MUSIC: return "audio/*";
            case TYPE_VIDEO: return "video/*";
            case TYPE_APK: return "application/vnd.android.package-archive";
            case TYPE_PDF: return "application/pdf";
            case TYPE_DOC: return "text/plain";
            default: return "*/*";
        }
    }

    /** 默认文件图标（文件夹或按类型） */
    public int getDefalutFileDrawableId(Context context, boolean isDir, String path) {
        String name;
        if (isDir) {
            name = "R.drawable.zalrelor_netdisk_yl_zalrelor_yunfile_icon_list_cloudfile";
        } else {
            switch (getMIMETypeInt(path)) {
                case TYPE_PICTURE: name = "R.drawable.zalrelor_file_type_picture"; break;
                case TYPE_MUSIC: name = "R.drawable.zalrelor_file_type_music"; break;
                case TYPE_VIDEO: name = "R.drawable.zalrelor_file_type_vedio"; break;
                case TYPE_DOC: name = "R.drawable.zalrelor_file_type_word"; break;
                case TYPE_APK: name = "R.drawable.zalrelor_file_type_apk"; break;
                case TYPE_RAR: name = "R.drawable.zalrelor_file_type_rar"; break;
                case TYPE_PPT: name = "R.drawable.zalrelor_file_type_ppt"; break;
                case TYPE_PDF: name = "R.drawable.zalrelor_file_type_pdf"; break;
                default: name = "R.drawable.zalrelor_file_type_other"; break;
            }
        }
        return ResUtil.getResIdByFullName(context, name);
    }
}
