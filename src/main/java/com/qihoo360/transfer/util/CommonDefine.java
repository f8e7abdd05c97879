/*
 * Holds shared constants and lookup tables that are built once, when the class is first loaded.
 * These cover package names of root-permission managers, candidate video, e-book and
 * removable-card folders, and extension sets for sorting files into video, book or not-a-document.
 * The static block copies each array into its HashSet and resolves storage paths against
 * Environment.getExternalStorageDirectory() at that moment, so the paths stay fixed for the life
 * of the process. The lists are public, static and mutable, so anything one caller adds is seen by
 * every other reader.
 */
package com.qihoo360.transfer.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class CommonDefine {
    public static final String ACTION_PACKAGE_REMOVED = "com.qihoo360.daemon.pcdaemon.ACTION_PACKAGE_REMOVED";
    public static ArrayList<String> sSuPkgNames = new ArrayList<String>();
    /**
     * Holds a single entry, the Video folder at the root of external storage, which the static
     * block adds.
     */
    public static ArrayList<File> sVideoDirList = new ArrayList<File>();
    public static final ArrayList<File> sBookDirList;
    /**
     * Extensions are lowercase with no leading dot, and hsExeVideo copies them as they are.
     * HashSet lookups are exact and case-sensitive, so "mkv" matches while "MKV" or ".mkv" does
     * not.
     */
    private static final String[] arrExeVideo = new String[] { "flv", "f4v", "wmv", "rmvb", "mov", "mkv", "avi" };
    public static final HashSet<String> hsExeVideo = new HashSet<String>();
    public static final String[] arrExeBook = new String[] { "txt", "chm", "umd", "ndz", "jar", "epub", "fb2", "lit", "lrf", "mobi", "pdb", "pdf", "pmlz", "rb", "rtf", "tcr", "doc", "docx", "ebk2", "zip", "ndb", "ndb1", "ndb2",
            "mosc", "xtdm", "xebk" };
    public static final HashSet<String> hsExeBook = new HashSet<String>();
    /**
     * Entries are stored exactly as written. Most are bare names or extensions, but ".json" keeps
     * its leading dot, so a set lookup matches it only when the key is given in that same form.
     */
    public static final String[] arrNotDoc = new String[] { "log", ".json", "mmssmsexport", "contactexport", "calllogexport", "wifi.conf", "transfer.prepare", "funambol.txt", "daemon.txt", "antitheft_daemon.txt",
            "antitheft.txt" };
    public static final HashSet<String> hsNoDoc = new HashSet<String>();
    public static ArrayList<File> sUserSdcardFileList;

    static {
        // root 权限管理应用的包名
        sSuPkgNames.add("com.noshufou.android.su");
        sSuPkgNames.add("com.qihoo.root");
        sSuPkgNames.add("com.lbe.security.miui");
        sSuPkgNames.add("com.lbe.security.su");
        sSuPkgNames.add("com.lbe.security.shuame");
        sSuPkgNames.add("eu.chainfire.supersu");
        sSuPkgNames.add("com.miui.uac");

        {
            sVideoDirList.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video"));
        }

        for (String s : arrExeVideo) {
            hsExeVideo.add(s);
        }

        for (int i = 0; i < arrExeBook.length; i++) {
            String s = arrExeBook[i];
            hsExeBook.add(s);
        }

        for (int i = 0; i < arrNotDoc.length; i++) {
            String s = arrNotDoc[i];
            hsNoDoc.add(s);
        }

        // 电子书目录
        sBookDirList = setBookDirList();
        // 外置存储卡可能的挂载目录
        sUserSdcardFileList = new ArrayList<File>();

        // The first four candidates come from EnvironmentUtils helpers for particular device
        // models, and the fixed mount paths follow them. Anyone scanning the list sees them in
        // this insertion order.
        sUserSdcardFileList.add(EnvironmentUtils.getSamsungExternalStorageDirectory2());
        sUserSdcardFileList.add(EnvironmentUtils.getMotoExternalStorageDirectory2());
        sUserSdcardFileList.add(EnvironmentUtils.getHuaweiU9200ExternalStorageDirectory2());
        sUserSdcardFileList.add(EnvironmentUtils.getHuaweiU8860ExternalStorageDirectory2());

        sUserSdcardFileList.add(new File("/mnt/emmc"));
        sUserSdcardFileList.add(new File("/mnt/extSdCard"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/SD_CARD"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/extra_sd"));
        sUserSdcardFileList.add(new File("/mnt/extrasd_bind"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/ext_sd"));
        sUserSdcardFileList.add(new File("/storage/extSdCard"));
        sUserSdcardFileList.add(new File("/storage/sdcard1"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/external_SD"));
        sUserSdcardFileList.add(new File("/mnt/sdcard/external_sd"));
    }

    /**
     * Builds the e-book folder candidates under the external storage root for the final
     * sBookDirList. It only creates File objects and never checks that a folder exists.
     * java.io.File drops a trailing slash, so "/a/" and "/a" name the same path.
     */
    private static ArrayList<File> setBookDirList() {
        ArrayList<File> list = new ArrayList<File>();
        {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // iReader
            list.add(new File(path + "/iReader/books"));
            list.add(new File(path + "/91PandaReader"));
            list.add(new File(path + "/mbook"));
            list.add(new File(path + "/byread"));
            list.add(new File(path + "/ebook"));
            list.add(new File(path + "/KingReader"));
            list.add(new File(path + "/book"));
            list.add(new File(path + "/books"));
            list.add(new File(path + "/ebooks"));
            list.add(new File(path + "/dianzishu"));
            list.add(new File(path + "/电子书"));
            // QQ阅读
            list.add(new File(path + "/QQReader/books"));
            list.add(new File(path + "/QQReader/Download"));
            list.add(new File(path + "/document/epubReader/"));
            list.add(new File(path + "/360Download/express_mini/"));
            list.add(new File(path + "/MHMPComic/mosc/"));
            list.add(new File(path + "/WawaCartoon/xtdm/"));
        }
        return list;
    }

}
