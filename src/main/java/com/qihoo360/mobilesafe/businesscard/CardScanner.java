/*
 * Declares the operations a scanner implementation must provide, grouped by content category:
 * apps, files, videos, documents, photos, music, contacts, SMS, call logs, directories, backups,
 * Wi-Fi, records and roots. Most categories pair a no-argument count getter with a method that
 * takes an Android Context and either returns a raw ArrayList (a List for records) or only returns
 * a count. getSummary, getCacheSize, clearCache and reset stand apart from the per-category pairs.
 */
package com.qihoo360.mobilesafe.businesscard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扫描器接口
 */
public interface CardScanner {

    /**
     * 获取程序的数目
     */
    int getAppCount();

    /**
     * 扫描应用程序
     */
    ArrayList scanApps(Context context);

    /**
     * 获取文件的数目
     */
    int getFileCount();

    /**
     * 扫描文件
     */
    ArrayList scanFiles(Context context);

    /**
     * 获取视频的数目
     */
    public int getVideoCount();

    /**
     * 统计视频的个数
     */
    int countVideos(Context context);

    /**
     * 获取文档的数目
     */
    public int getDocCount();

    /**
     * 扫描文档
     */
    ArrayList scanDocs(Context context);

    /**
     * 获取照片的数目
     */
    public int getPhotoCount();

    /**
     * 统计照片的个数
     */
    int countPhotos(Context context);

    /**
     * 获取音乐的个数
     */
    public int getMusicCount();

    /**
     * 扫描音乐
     */
    ArrayList scanMusic(Context context);

    /**
     * 获取联系人的数目
     */
    public int getContactCount();

    /**
     * 统计联系人个数
     */
    int countContacts(Context context);

    /**
     * 获取短信的数目
     */
    public int getSmsCount();

    /**
     * 扫描短信
     */
    ArrayList scanSms(Context context);

    /**
     * 获取通话记录的数目
     */
    public int getCallLogCount();

    void clearCallLogs(Context context);

    /**
     * The only list method here that takes no Context; scanDirs beside it does.
     */
    ArrayList getDefaultDirs();

    ArrayList scanDirs(Context context);

    /**
     * 获取备份文件的个数
     */
    public int getBackupCount();

    /**
     * Returns nothing; the only backup figure the interface exposes is getBackupCount.
     */
    void backupAll(Context context);

    /**
     * 获取 Wlan 的个数
     */
    public int getWifiCount();

    /**
     * 扫描 Wifi
     */
    ArrayList scanWifi(Context context);

    /**
     * 获取通话录音的数目
     */
    public int getRecordCount();

    /**
     * 扫描通话录音
     */
    List scanRecords(Context context);

    /**
     * 扫描 root
     */
    ArrayList scanRoots(Context context);

    /**
     * 获取统计信息
     */
    Map getSummary();

    /**
     * 获取缓存大小
     */
    int getCacheSize();

    /**
     * 清理应用程序缓存
     */
    void clearCache(Context context);

    /**
     * 重置所有扫描结果
     */
    void reset();
}
