package com.qihoo360.transfer.send;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收端收到的设置项文件（Wi-Fi、壁纸、铃声及其他设置文件）的原路径，按种类记录，一次接收结束后清空
 */
final class ReceivedSettingsManager {

    private static ReceivedSettingsManager instance;

    private final List<String> wifiFiles = new ArrayList<String>();
    private final List<String> wallpaperFiles = new ArrayList<String>();
    private final List<String> ringtoneFiles = new ArrayList<String>();
    private final List<String> otherFiles = new ArrayList<String>();

    static synchronized ReceivedSettingsManager getInstance() {
        if (instance == null) {
            instance = new ReceivedSettingsManager();
        }
        return instance;
    }

    synchronized void addWifi(String path) {
        wifiFiles.add(path);
    }

    synchronized void addWallpaper(String path) {
        wallpaperFiles.add(path);
    }

    synchronized void addRingtone(String path) {
        ringtoneFiles.add(path);
    }

    synchronized void addFile(String path) {
        otherFiles.add(path);
    }

    synchronized void clear() {
        wifiFiles.clear();
        wallpaperFiles.clear();
        ringtoneFiles.clear();
        otherFiles.clear();
    }
}
