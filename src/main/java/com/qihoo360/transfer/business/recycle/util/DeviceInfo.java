/*
 * Reads device identity values. Model and brand come from android.os.Build, with null or empty
 * replaced by "". The ro.board.platform property is read by scanning /system/build.prop, and
 * CpuInfoUtil.getCpuPlatform uses it.
 */
package com.qihoo360.transfer.business.recycle.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.RandomAccessFile;

public final class DeviceInfo {

    /** 获得设备型号 */
    public static String getModel() {
        String model = "";
        try {
            model = android.os.Build.MODEL;
            if (TextUtils.isEmpty(model)) {
                model = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = android.os.Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }
    /**
     * 从/system/build.prop读取ro.board.platform
     */
    public static String getBoardPlatform() {
        // Stays null when the file can't be read or no line carries the key. The reader is closed
        // in finally whether or not the loop broke early.
        String platform = null;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/system/build.prop", "r");
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("ro.board.platform")) {
                    // The value is the text after the first '=', trimmed. A line with nothing
                    // after '=' throws inside the try and also leaves null.
                    platform = line.split("=")[1].trim();
                    break;
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception eClose) {
            }
        }
        return platform;
    }

}
