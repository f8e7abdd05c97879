/*
 * Maps lowercase file extensions to FileType records, each holding a MIME type, an int value and a
 * FileCategory, and answers category lookups from that table. The table is filled once in the
 * static initializer and afterwards only read through getCategory. getCategory lowercases the
 * extension before the lookup and returns UNKNOWN for empty or unlisted extensions. Each entry's
 * category comes from its own argument, not from its MIME prefix, so the two can disagree.
 */
package com.qihoo360.transfer.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

/**
 * The raw ArrayMap stores values as Object, hence the suppressed warnings, the Object casts on
 * put, and the FileType cast in getCategory.
 */
@SuppressWarnings("unchecked")
public final class FileTypeMap {
    /**
     * Keys must be lowercase because getCategory lowercases its input, so "JPG" finds the jpg
     * entry. Putting a key twice would replace the earlier entry.
     */
    private static final ArrayMap typeMap = new ArrayMap();

    static {
        // Only the two APK entries pass a value other than -1 as the third argument; zpk reuses
        // the APK MIME type and that same value, so both map to FileCategory.APK.
        typeMap.put("apk", (Object)new FileType("apk", "application/vnd.android.package-archive", 2130837752, FileCategory.APK));
        typeMap.put("zpk", (Object)new FileType("zpk", "application/vnd.android.package-archive", 2130837752, FileCategory.APK));
        // Every entry in this block is AUDIO, including those whose MIME type is not audio/...,
        // such as ogg (application/ogg) and flac (application/x-flac).
        typeMap.put("aif", (Object)new FileType("aif", "audio/x-aiff", -1, FileCategory.AUDIO));
        typeMap.put("aifc", (Object)new FileType("aifc", "audio/x-aiff", -1, FileCategory.AUDIO));
        typeMap.put("aiff", (Object)new FileType("aiff", "audio/x-aiff", -1, FileCategory.AUDIO));
        typeMap.put("gsm", (Object)new FileType("gsm", "audio/x-gsm", -1, FileCategory.AUDIO));
        typeMap.put("kar", (Object)new FileType("kar", "audio/midi", -1, FileCategory.AUDIO));
        typeMap.put("m3u", (Object)new FileType("m3u", "audio/mpegurl", -1, FileCategory.AUDIO));
        typeMap.put("m4a", (Object)new FileType("m4a", "audio/mpeg", -1, FileCategory.AUDIO));
        typeMap.put("mp2", (Object)new FileType("mp2", "audio/mpeg", -1, FileCategory.AUDIO));
        typeMap.put("mp3", (Object)new FileType("mp3", "audio/mpeg", -1, FileCategory.AUDIO));
        typeMap.put("mid", (Object)new FileType("mid", "audio/midi", -1, FileCategory.AUDIO));
        typeMap.put("midi", (Object)new FileType("midi", "audio/midi", -1, FileCategory.AUDIO));
        typeMap.put("mpega", (Object)new FileType("mpega", "audio/mpeg", -1, FileCategory.AUDIO));
        typeMap.put("mpga", (Object)new FileType("mpga", "audio/mpeg", -1, FileCategory.AUDIO));
        typeMap.put("ogg", (Object)new FileType("ogg", "application/ogg", -1, FileCategory.AUDIO));
        typeMap.put("pls", (Object)new FileType("pls", "audio/x-scpls", -1, FileCategory.AUDIO));
        typeMap.put("ra", (Object)new FileType("ra", "audio/x-realaudio", -1, FileCategory.AUDIO));
        typeMap.put("ram", (Object)new FileType("ram", "audio/x-pn-realaudio", -1, FileCategory.AUDIO));
        typeMap.put("sd2", (Object)new FileType("sd2", "audio/x-sd2", -1, FileCategory.AUDIO));
        typeMap.put("sid", (Object)new FileType("sid", "audio/prs.sid", -1, FileCategory.AUDIO));
        typeMap.put("snd", (Object)new FileType("snd", "audio/basic", -1, FileCategory.AUDIO));
        typeMap.put("wav", (Object)new FileType("wav", "audio/x-wav", -1, FileCategory.AUDIO));
        typeMap.put("ape", (Object)new FileType("ape", "audio/x-ape", -1, FileCategory.AUDIO));
        typeMap.put("amr", (Object)new FileType("amr", "audio/x-amr", -1, FileCategory.AUDIO));
        typeMap.put("wax", (Object)new FileType("wax", "audio/x-ms-wax", -1, FileCategory.AUDIO));
        typeMap.put("wma", (Object)new FileType("wma", "audio/x-ms-wma", -1, FileCategory.AUDIO));
        typeMap.put("aac", (Object)new FileType("aac", "audio/x-aac", -1, FileCategory.AUDIO));
        typeMap.put("awb", (Object)new FileType("awb", "audio/amr-wb", -1, FileCategory.AUDIO));
        typeMap.put("imy", (Object)new FileType("imy", "audio/imelody", -1, FileCategory.AUDIO));
        // The playlist extensions m3u and m3u8 share audio/mpegurl and count as AUDIO like the
        // media files.
        typeMap.put("m3u8", (Object)new FileType("m3u8", "audio/mpegurl", -1, FileCategory.AUDIO));
        typeMap.put("mka", (Object)new FileType("mka", "audio/x-matroska", -1, FileCategory.AUDIO));
        typeMap.put("mxmf", (Object)new FileType("mxmf", "audio/midi", -1, FileCategory.AUDIO));
        typeMap.put("ota", (Object)new FileType("ota", "audio/midi", -1, FileCategory.AUDIO));
        typeMap.put("qcp", (Object)new FileType("qcp", "audio/qcp", -1, FileCategory.AUDIO));
        typeMap.put("rtttl", (Object)new FileType("rtttl", "audio/midi", -1, FileCategory.AUDIO));
        typeMap.put("xmf", (Object)new FileType("xmf", "audio/midi", -1, FileCategory.AUDIO));
        typeMap.put("flac", (Object)new FileType("flac", "application/x-flac", -1, FileCategory.AUDIO));

        typeMap.put("doc", (Object)new FileType("doc", "application/msword", -1, FileCategory.DOCUMENT));
        typeMap.put("docx", (Object)new FileType("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", -1, FileCategory.DOCUMENT));
        typeMap.put("pdf", (Object)new FileType("pdf", "application/pdf", -1, FileCategory.DOCUMENT));
        typeMap.put("ppt", (Object)new FileType("ppt", "application/vnd.ms-powerpoint", -1, FileCategory.DOCUMENT));
        typeMap.put("pptx", (Object)new FileType("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", -1, FileCategory.DOCUMENT));
        typeMap.put("txt", (Object)new FileType("txt", "text/plain", -1, FileCategory.DOCUMENT));
        typeMap.put("umd", (Object)new FileType("umd", "text/umd", -1, FileCategory.DOCUMENT));
        typeMap.put("xls", (Object)new FileType("xls", "application/vnd.ms-excel", -1, FileCategory.DOCUMENT));
        typeMap.put("xlsx", (Object)new FileType("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", -1, FileCategory.DOCUMENT));
        typeMap.put("epub", (Object)new FileType("epub", "application/*", -1, FileCategory.DOCUMENT));
        typeMap.put("jar", (Object)new FileType("jar", "application/java-archive", -1, FileCategory.DOCUMENT));
        typeMap.put("zip", (Object)new FileType("zip", "application/zip", -1, FileCategory.DOCUMENT));

        // Image entries; cur and ico share image/ico, and groups such as jpe/jpeg/jpg, tif/tiff,
        // svg/svgz and djv/djvu each share one MIME type.
        typeMap.put("art", (Object)new FileType("art", "image/x-jg", -1, FileCategory.IMAGE));
        typeMap.put("bmp", (Object)new FileType("bmp", "image/bmp", -1, FileCategory.IMAGE));
        typeMap.put("cdr", (Object)new FileType("cdr", "image/x-coreldraw", -1, FileCategory.IMAGE));
        typeMap.put("cdt", (Object)new FileType("cdt", "image/x-coreldrawtemplate", -1, FileCategory.IMAGE));
        typeMap.put("cur", (Object)new FileType("cur", "image/ico", -1, FileCategory.IMAGE));
        typeMap.put("djv", (Object)new FileType("djv", "image/vnd.djvu", -1, FileCategory.IMAGE));
        typeMap.put("djvu", (Object)new FileType("djvu", "image/vnd.djvu", -1, FileCategory.IMAGE));
        typeMap.put("gif", (Object)new FileType("gif", "image/gif", -1, FileCategory.IMAGE));
        typeMap.put("ico", (Object)new FileType("ico", "image/ico", -1, FileCategory.IMAGE));
        typeMap.put("ief", (Object)new FileType("ief", "image/ief", -1, FileCategory.IMAGE));
        typeMap.put("jng", (Object)new FileType("jng", "image/x-jng", -1, FileCategory.IMAGE));
        typeMap.put("jpe", (Object)new FileType("jpe", "image/jpeg", -1, FileCategory.IMAGE));
        typeMap.put("jpeg", (Object)new FileType("jpeg", "image/jpeg", -1, FileCategory.IMAGE));
        typeMap.put("jpg", (Object)new FileType("jpg", "image/jpeg", -1, FileCategory.IMAGE));
        typeMap.put("mpo", (Object)new FileType("mpo", "image/mpo", -1, FileCategory.IMAGE));
        typeMap.put("pat", (Object)new FileType("pat", "image/x-coreldrawpattern", -1, FileCategory.IMAGE));
        typeMap.put("pbm", (Object)new FileType("pbm", "image/x-portable-bitmap", -1, FileCategory.IMAGE));
        typeMap.put("pcx", (Object)new FileType("pcx", "image/pcx", -1, FileCategory.IMAGE));
        typeMap.put("pgm", (Object)new FileType("pgm", "image/x-portable-graymap", -1, FileCategory.IMAGE));
        typeMap.put("png", (Object)new FileType("png", "image/png", -1, FileCategory.IMAGE));
        typeMap.put("pnm", (Object)new FileType("pnm", "image/x-portable-anymap", -1, FileCategory.IMAGE));
        typeMap.put("ppm", (Object)new FileType("ppm", "image/x-portable-pixmap", -1, FileCategory.IMAGE));
        typeMap.put("psd", (Object)new FileType("psd", "image/x-photoshop", -1, FileCategory.IMAGE));
        typeMap.put("ras", (Object)new FileType("ras", "image/x-cmu-raster", -1, FileCategory.IMAGE));
        typeMap.put("rgb", (Object)new FileType("rgb", "image/x-rgb", -1, FileCategory.IMAGE));
        typeMap.put("svg", (Object)new FileType("svg", "image/svg+xml", -1, FileCategory.IMAGE));
        typeMap.put("svgz", (Object)new FileType("svgz", "image/svg+xml", -1, FileCategory.IMAGE));
        typeMap.put("tif", (Object)new FileType("tif", "image/tiff", -1, FileCategory.IMAGE));
        typeMap.put("tiff", (Object)new FileType("tiff", "image/tiff", -1, FileCategory.IMAGE));
        typeMap.put("xbm", (Object)new FileType("xbm", "image/x-xbitmap", -1, FileCategory.IMAGE));
        typeMap.put("wbmp", (Object)new FileType("wbmp", "image/vnd.wap.wbmp", -1, FileCategory.IMAGE));
        typeMap.put("xpm", (Object)new FileType("xpm", "image/x-xpixmap", -1, FileCategory.IMAGE));
        typeMap.put("xwd", (Object)new FileType("xwd", "image/x-xwindowdump", -1, FileCategory.IMAGE));
        typeMap.put("webp", (Object)new FileType("webp", "image/webp", -1, FileCategory.IMAGE));

        // Video entries; aliases do not always share a MIME type, since 3g2 uses video/3gpp while
        // 3gpp2 uses video/3gpp2.
        typeMap.put("3g2", (Object)new FileType("3g2", "video/3gpp", -1, FileCategory.VIDEO));
        typeMap.put("3gp", (Object)new FileType("3gp", "video/3gpp", -1, FileCategory.VIDEO));
        typeMap.put("3gpp2", (Object)new FileType("3gpp2", "video/3gpp2", -1, FileCategory.VIDEO));
        typeMap.put("3gp2", (Object)new FileType("3gp2", "video/3gp2", -1, FileCategory.VIDEO));
        typeMap.put("vob", (Object)new FileType("vob", "video/mpeg", -1, FileCategory.VIDEO)); // VOB可能是音频文件
        typeMap.put("avi", (Object)new FileType("avi", "video/x-msvideo", -1, FileCategory.VIDEO));
        typeMap.put("flv", (Object)new FileType("flv", "video/x-flv", -1, FileCategory.VIDEO));
        typeMap.put("mkv", (Object)new FileType("mkv", "video/x-matroska", -1, FileCategory.VIDEO));
        typeMap.put("mov", (Object)new FileType("mov", "video/quicktime", -1, FileCategory.VIDEO));
        typeMap.put("mp4", (Object)new FileType("mp4", "video/mp4", -1, FileCategory.VIDEO));
        typeMap.put("mpe", (Object)new FileType("mpe", "video/mpeg", -1, FileCategory.VIDEO));
        typeMap.put("mpeg", (Object)new FileType("mpeg", "video/mpeg", -1, FileCategory.VIDEO));
        typeMap.put("mpg", (Object)new FileType("mpg", "video/mpeg", -1, FileCategory.VIDEO));
        typeMap.put("mxu", (Object)new FileType("mxu", "video/vnd.mpegurl", -1, FileCategory.VIDEO));
        typeMap.put("qt", (Object)new FileType("qt", "video/quicktime", -1, FileCategory.VIDEO));
        // rm keeps an audio MIME type but is filed under VIDEO, so getCategory("rm") returns VIDEO
        // whatever the MIME says.
        typeMap.put("rm", (Object)new FileType("rm", "audio/x-pn-realaudio", -1, FileCategory.VIDEO)); // RA,RM 可能是音频文件
        typeMap.put("rmvb", (Object)new FileType("rmvb", "video/rmvb", -1, FileCategory.VIDEO));
        typeMap.put("wmv", (Object)new FileType("wmv", "video/x-ms-wmv", -1, FileCategory.VIDEO));
        typeMap.put("f4v", (Object)new FileType("f4v", "video/x-flv", -1, FileCategory.VIDEO));
        // Sits after the video block but is AUDIO with audio/3gpp, while 3gp and 3gpp2 are VIDEO;
        // for example, getCategory("3gpp") returns AUDIO.
        typeMap.put("3gpp", (Object)new FileType("3gpp", "audio/3gpp", -1, FileCategory.AUDIO));
    }

    /**
     * Expects an extension without the dot: "Mp3" is lowercased to mp3 and gives AUDIO, while
     * null, "" or "tar" give UNKNOWN. "report.pdf" also gives UNKNOWN because the whole string is
     * used as the key.
     */
    public static FileCategory getCategory(final String fileExt) {
        if (TextUtils.isEmpty(fileExt)) {
            return FileCategory.UNKNOWN;
        }
        FileType ft = (FileType) typeMap.get(fileExt.toLowerCase());
        return (ft != null) ? ft.getCategory() : FileCategory.UNKNOWN;
    }
}
