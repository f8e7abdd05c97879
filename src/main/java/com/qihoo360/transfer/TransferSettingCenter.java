/*
 * Keeps two on/off switches, saving to the SD card and the flash-app option, in static fields
 * backed by the private "settings.refs" preferences. The first getInstance call creates the
 * singleton and loads both switches, with the current static values of true as defaults. Each
 * setter updates the field and writes it back, so reads are served from memory afterwards.
 * TransferApplication must already be created, because every preference access goes through its
 * instance.
 */
package com.qihoo360.transfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.transfer.util.SDCardUtils;

public class TransferSettingCenter {
    /**
     * 是否保存路径之接收到SD卡开关
     */
    private static boolean isSaveSdSwitch = true;  //接收到SD卡使能开关
    private static boolean isFlashAppSwtich = true;

    private static TransferSettingCenter instance = null;
    private final String Settings_Refs = "settings.refs";

    /**
     * 获取应用的sdcard数据目录
     */
    private void createTmpFile() {
        SDCardUtils.getApplicationSDCardPath();
    }


    /**
     * Synchronized, so that two threads cannot both create the instance and load the settings at
     * the same time.
     */
    public static synchronized TransferSettingCenter getInstance() {
        if (instance == null) {
            instance = new TransferSettingCenter();
            instance.loadAllSettings();
        }
        return instance;
    }

    /**
     * 通过key查询开关值
     *
     * @return 未设置时返回默认值
     */
    private boolean getSettingByKey(String key, boolean defaultValue) {
        TransferApplication application = TransferApplication.getInstance();
        SharedPreferences preferences = application.getSharedPreferences(Settings_Refs, Context.MODE_PRIVATE);
        // Returns defaultValue when the key was never written.
        boolean isOpen = preferences.getBoolean(key, defaultValue);
        return isOpen;
    }

    /**
     * 初始化查询所有设置
     */
    private void loadAllSettings() {
        // The default passed is the field's current value, so on a fresh install both switches
        // stay true.
        isSaveSdSwitch = getSettingByKey("isSaveSdSwitch", isSaveSdSwitch);
        isFlashAppSwtich = getSettingByKey("isFlashAppSwtich", isFlashAppSwtich);
    }

    /**
     * 设置isFlashAppSwtich开关
     *
     * @param state 状态值
     */
    public void setFlashSwitch(boolean state) {
        isFlashAppSwtich = state;
        writeSettingsByKey("isFlashAppSwtich", isFlashAppSwtich);
    }


    /**
     * 获取isFlashAppSwtich开关值
     *
     * @return 开关值
     */
    public boolean getFlashSwitch() {
        return isFlashAppSwtich;
    }

    /**
     * 入库接收sd设置值
     *
     * @param isSaveSD 新的开关值
     */
    public void setIsSaveSdSwitch(boolean isSaveSD) {
        isSaveSdSwitch = isSaveSD;
        // This runs before the switch is saved; the path it returns is not kept.
        createTmpFile();
        writeSettingsByKey("isSaveSdSwitch", isSaveSdSwitch);

    }

    /**
     * @return 返回SD卡接收状态
     */
    public boolean isIsSaveSdSwitch() {
        return isSaveSdSwitch;
    }


    /**
     * 按key保存开关值
     *
     * @param key   键
     * @param isDel 开关值
     */
    public void writeSettingsByKey(String key, boolean isDel) {

        TransferApplication application = TransferApplication.getInstance();
        SharedPreferences preferences = application.getSharedPreferences(Settings_Refs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, isDel);
        // apply updates the in-memory preferences right away and writes to disk in the background,
        // so a read straight after this call sees the new value.
        editor.apply();
    }

}
