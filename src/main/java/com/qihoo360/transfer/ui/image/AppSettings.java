package com.qihoo360.transfer.ui.image;

import java.util.List;

/**
 * 发送端的选择状态：各类已选条目、全选标志、设置项（WLAN、铃声、壁纸）
 */
public final class AppSettings {

    public final int WIFI_UNSET = 0;
    public final int WIFI_ON = 1;
    public final int WIFI_OFF = 2;

    private static AppSettings instance;

    public static boolean wallpaperSelected = false;
    /** 接收端是否恢复收到的壁纸 */
    public static boolean wallpaperEnabled = true;

    public static List appItems;
    public static List audioItems;
    public static List documentItems;
    public static List savedGalleryItems;
    public static List savedRingtones;
    public static List savedVideos;

    public List apks;
    public List audios;
    public List videos;
    public List documents;
    public List imageFolders;

    public boolean allSelected;
    public boolean appsAllSelected;
    public boolean audiosAllSelected;
    public boolean documentsAllSelected;
    public boolean ringtoneSelectAll;
    public boolean videoSelectAll;
    public boolean galleryActive;
    public boolean ringtoneSelected;
    public int wifiState = WIFI_UNSET;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** 清空所有选择 */
    public void clear() {
        wallpaperSelected = false;
        appItems = null;
        audioItems = null;
        documentItems = null;
        savedGalleryItems = null;
        savedRingtones = null;
        savedVideos = null;
        apks = null;
        audios = null;
        videos = null;
        documents = null;
        imageFolders = null;
        allSelected = false;
        appsAllSelected = false;
        audiosAllSelected = false;
        documentsAllSelected = false;
        ringtoneSelectAll = false;
        videoSelectAll = false;
        galleryActive = false;
        ringtoneSelected = false;
        wifiState = WIFI_UNSET;
    }
}
