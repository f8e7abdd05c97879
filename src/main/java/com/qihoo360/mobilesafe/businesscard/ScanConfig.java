/*
 * Holds static lookup data for the scanners: package names, file extensions, temporary file names
 * and candidate directories. Every collection is filled in a static initializer when the class is
 * first loaded. Paths built from Environment.getExternalStorageDirectory() therefore reflect the
 * storage location at that moment and are not recomputed later. The collections are public and
 * mutable, and rootPackageNames, videoDirs and sdCardDirs are not final, so any caller can change
 * what later scans see.
 */
package com.qihoo360.mobilesafe.businesscard;

import android.os.Environment;

import com.qihoo360.transfer.util.StorageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 扫描配置常量
 */
public final class ScanConfig {

    // ==================== App ====================

    /**
     * Root 相关包名
     */
    public static ArrayList rootPackageNames = new ArrayList();

    static {
        // Plain package-name strings; ArrayList.contains uses equals, so matching against this
        // list needs exact names.
        rootPackageNames.add("com.noshufou.android.su");
        rootPackageNames.add("com.qihoo.root");
        rootPackageNames.add("com.lbe.security.miui");
        rootPackageNames.add("com.lbe.security.su");
        rootPackageNames.add("com.lbe.security.shuame");
        rootPackageNames.add("eu.chainfire.supersu");
        rootPackageNames.add("com.miui.uac");
    }

    // ==================== Video ====================

    /**
     * 视频默认路径列表
     */
    public static ArrayList videoDirs;
    static {
        // videoDirs is assigned here rather than at its declaration, so this block must stay for
        // the field to be non-null.
        videoDirs = new ArrayList();
        String sDStorage =  Environment.getExternalStorageDirectory().getAbsolutePath();
        videoDirs.add(new File(sDStorage + "/Video"));
    }

    /**
     * 收集视频的扩展名
     */
    private static final String[] videoExtensions = {
            "flv", "f4v", "wmv", "rmvb", "mov", "mkv", "avi"
    };

    /**
     * 视频扩展名集合
     */
    public static final HashSet videoExtensionSet = new HashSet();
    static {
        // Entries are lowercase with no leading dot, and HashSet lookups are case-sensitive. An
        // extension must therefore be lowercased and stripped of its dot before contains; for
        // example "MKV" or ".mkv" would not match.
        for (String videoExt : videoExtensions) {
            videoExtensionSet.add(videoExt);
        }
    }

    // ==================== Doc ====================

    /**
     * 收集文档的扩展名
     */
    public static final String[] documentExtensions = {
            "txt", "chm", "umd", "ndz", "jar", "epub", "fb2", "lit", "lrf", "mobi", "pdb", "pdf", "pmlz", "rb", "rtf", "tcr",
            "doc", "docx", "ebk2",
            "zip", "ndb", "ndb1", "ndb2", "mosc", "xtdm", "xebk"
    };

    /**
     * 文档扩展名集合
     */
    public static final HashSet documentExtensionSet = new HashSet();
    static {
        // Same form as the video set: bare lowercase extensions, matched exactly.
        for (int i = 0; i < documentExtensions.length; i++) {
            documentExtensionSet.add(documentExtensions[i]);
        }
    }

    // ==================== Temp Files ====================

    /**
     * 临时文件的名称
     */
    public static final String[] tempFileNames = {
            "log", ".json", "mmssmsexport", "contactexport", "calllogexport", "wifi.conf", "transfer.prepare",
            "funambol.txt", "daemon.txt", "antitheft_daemon.txt", "antitheft.txt"
    };

    /**
     * 临时文件名集合
     */
    public static final HashSet tempFileNameSet = new HashSet();
    static {
        // Unlike the extension sets, entries mix forms: most are bare names while one starts with
        // a dot, so the caller's matching rule decides which entries can hit.
        for (int i = 0; i < tempFileNames.length; i++) {
            tempFileNameSet.add(tempFileNames[i]);
        }
    }

    // ==================== EBook Dirs ====================

    /**
     * 电子书默认路径列表
     */
    public static final ArrayList ebookDirs = new ArrayList();
    static {
        // Each directory is added whether or not it exists, so a scan over this list has to expect
        // missing ones.
        String sDStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        ebookDirs.add(new File(sDStorage + "/iReader/books"));
        ebookDirs.add(new File(sDStorage + "/91PandaReader"));
        ebookDirs.add(new File(sDStorage + "/mbook"));
        ebookDirs.add(new File(sDStorage + "/byread"));
        ebookDirs.add(new File(sDStorage + "/ebook"));
        ebookDirs.add(new File(sDStorage + "/KingReader"));
        ebookDirs.add(new File(sDStorage + "/book"));
        ebookDirs.add(new File(sDStorage + "/books"));
        ebookDirs.add(new File(sDStorage + "/ebooks"));
        ebookDirs.add(new File(sDStorage + "/dianzishu"));
        ebookDirs.add(new File(sDStorage + "/电子书"));

        ebookDirs.add(new File(sDStorage + "/QQReader/books"));
        ebookDirs.add(new File(sDStorage + "/QQReader/Download"));
        // java.io.File drops a trailing separator, so this and the later slash-terminated paths
        // are equal to their forms without the slash.
        ebookDirs.add(new File(sDStorage + "/document/epubReader/"));

        // 小说书籍
        ebookDirs.add(new File(sDStorage + "/360Download/express_mini/"));

        // 漫画
        ebookDirs.add(new File(sDStorage + "/MHMPComic/mosc/"));
        ebookDirs.add(new File(sDStorage + "/WawaCartoon/xtdm/"));
    }

    // ==================== SD Card Dir ====================

    /**
     * SD 卡默认路径列表
     */
    public static ArrayList sdCardDirs = new ArrayList();
    static {
        // Results of the StorageUtils2 calls are added exactly as returned, with no null or
        // existence check.
        sdCardDirs.add(StorageUtils2.getExternalSdCard());
        sdCardDirs.add(StorageUtils2.getAltStorageDir());
        sdCardDirs.add(StorageUtils2.getExtSdcardDir());
        sdCardDirs.add(StorageUtils2.getSdcard2Dir());
        sdCardDirs.add(new File("/mnt/emmc"));
        sdCardDirs.add(new File("/mnt/extSdCard"));
        sdCardDirs.add(new File("/mnt/sdcard/SD_CARD"));
        sdCardDirs.add(new File("/mnt/sdcard/extra_sd"));
        sdCardDirs.add(new File("/mnt/extrasd_bind"));
        sdCardDirs.add(new File("/mnt/sdcard/ext_sd"));
        sdCardDirs.add(new File("/storage/extSdCard"));
        sdCardDirs.add(new File("/storage/sdcard1"));
        // This and the next entry differ only in case, and both are kept. On a case-insensitive
        // file system the same directory can therefore be listed twice.
        sdCardDirs.add(new File("/mnt/sdcard/external_SD"));
        sdCardDirs.add(new File("/mnt/sdcard/external_sd"));
    }
}
