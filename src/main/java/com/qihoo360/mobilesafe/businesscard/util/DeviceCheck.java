package com.qihoo360.mobilesafe.businesscard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.root.RootShell;
import com.qihoo360.transfer.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本机能力检查：root、系统备份服务、静默安装、WLAN配置的备份与恢复
 */
public final class DeviceCheck {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private static Context context() {
        return TransferApplication.getInstance().getApplicationContext();
    }

    /** 读系统属性（android.os.SystemProperties，反射） */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class, String.class).invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** 系统备份服务（qiku.backup.status 属性由它维护） */
    public static boolean isApsSupported() {
        return getSystemProperty("qiku.backup.status", "").length() > 0;
    }

    /** 本应用是本品牌手机上的系统应用 */
    public static boolean isQikuPrivileged() {
        return AppUtils.isOwnBrandDevice()
                && (context().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** 能否备份/恢复应用数据 */
    public static boolean isSupported() {
        return isApsSupported() || isRooted();
    }

    public static boolean isSdcardDataSupported() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isRootDataSupported() {
        return isRooted();
    }

    /** 持有安装权限（系统应用）时可静默安装 */
    public static boolean canInstallSilently() {
        return context().checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSilentInstallSupported() {
        return canInstallSilently();
    }

    public static boolean canAutoInstall() {
        return canInstallSilently();
    }

    /** 本品牌手机上、但本应用不是系统应用 */
    public static boolean isRestrictedRom() {
        return AppUtils.isOwnBrandDevice() && !isQikuPrivileged();
    }

    /** 能否传输WLAN配置 */
    public static boolean isWifiEnabled() {
        return isSupported();
    }

    /** WLAN是否打开 */
    public static boolean isWifiAvailable() {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }

    /** 用收到的配置文件恢复WLAN配置（需要root） */
    public static boolean restore(String path) {
        String result = RootShell.runSuCommand("cp '" + path.replace("'", "'\\''") + "' /data/misc/wifi/wpa_supplicant.conf");
        return !RootShell.noSuPermission.equals(result);
    }
}
