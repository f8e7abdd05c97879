package com.qihoo360.transfer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo360.feichuan.util.OSUtils;

/**
 * 升级检查用到的设备与版本信息
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /**
     * 取已安装包的 versionCode（文本）；未安装时返回 null
     */
    public static String getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * 设备标识（ANDROID_ID）的 MD5
     */
    public static String getDeviceIdHash(Context context) {
        return Utils.getMD5(OSUtils.getSystemID(context));
    }
}
