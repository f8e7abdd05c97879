/*
 * Collects device and environment facts as strings: a network description, Wi-Fi state, app
 * package name and version, device model, and a device identifier. The identifier comes from the
 * telephony service when that value is usable. Otherwise it is read from two system-settings keys.
 * Failing that, it is generated from the MAC, ANDROID_ID, serial or a timestamp and written back,
 * so later calls read the same value. valid() decides usability at each step of that chain.
 */
package com.dalrira.android.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.dalrira.android.common.http.utils.HttpLOG;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统工具类
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";

    /**
     * Builds the type, an optional subtype in parentheses, then the extra info after a slash. For
     * example, type MOBILE, subtype LTE and extra internet give MOBILE(LTE)/internet, and an empty
     * subtype gives MOBILE/internet. Every failure path returns the literal unknown, which
     * getNetworkAvalible relies on.
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            HttpLOG.w(TAG, "get network type failed(null context)");
            return "unknown";
        }

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            HttpLOG.e(TAG, "get connectivity manager failed");
            return "unknown";
        }

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null)
            return "unknown";

        String network = info.getTypeName();
        String subtypeName = info.getSubtypeName();
        String extra = info.getExtraInfo();
        if (TextUtils.isEmpty(subtypeName)) {
            network += "/" + extra;
        } else {
            network += "(" + subtypeName + ")/" + extra;
        }
        return network;
    }

    /**
     * getNetworkType always appends at least a slash, so it never returns empty. False therefore
     * comes only from its unknown paths: a null context, no connectivity service, or no active
     * network.
     */
    public static boolean getNetworkAvalible(Context context) {
        String networkStr = getNetworkType(context);
        if (TextUtils.isEmpty(networkStr) || networkStr.equals("unknown")) {
            return false;
        }
        return true;
    }

    /**
     * 是否是Wifi
     */
    public static boolean isWiFiConnected(Context mContext) {
        // Catching every exception also turns a null context into false.
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info == null ? false : info.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when the telephony service is missing. Otherwise it returns the telephony
     * device id if valid() accepts it, or else the persisted or newly generated custom id.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null) {
            deviceId = tManager.getDeviceId();

            // 验证deviceId是否可用
            if (!SystemUtils.valid(deviceId)) {
                // 获取自定义的deviceId
                deviceId = SystemUtils.getCustomAndSync(context);
            }
        } else {
            HttpLOG.e(TAG, "get telephony manager failed while getting deviceId");
        }

        return deviceId;
    }

    /**
     * Synchronized so that, within this process, concurrent first calls don't each generate and
     * write their own id. Passing null as the default means an unreadable setting yields null,
     * which valid() rejects, triggering generation. The generated id is returned even if writing
     * fails, so the next call may produce a different one.
     */
    private synchronized static String getCustomAndSync(Context context) {
        String customDeviceId = readFromSettings(context, null);
        if (!valid(customDeviceId)) {
            // 无法从系统设置中读取设备ID，重新生成设备ID
            customDeviceId = generateDeviceId(context);
            // 生成的设备ID， 写入系统设置
            if (valid(customDeviceId)) {
                writeToSettings(context, customDeviceId);
            }
        }

        return customDeviceId;
    }

    private static boolean putSettingsString(Context context, String deviceId) {
        ContentResolver resolver = context.getContentResolver();
        // Only the first key's result is reported and the second write's result is ignored. An
        // exception from either call propagates to writeToSettings.
        boolean result = Settings.System.putString(resolver, "persist.zalrelor.devid", deviceId);
        // also written under the misspelled key
        Settings.System.putString(resolver, "persit.zalrelor.devid", deviceId);
        return result;
    }

    private static boolean writeToSettings(Context context, String deviceId) {
        boolean result = false;
        // Writing system settings can throw, for example a SecurityException without the write
        // permission. Catching Throwable leaves result false in that case.
        try {
            result = putSettingsString(context, deviceId);

            Log.d(TAG, "[deviceId:" + deviceId + "] write to settings(" + result + ")");
        } catch (Throwable e) {
            Log.d(TAG, "[deviceId:" + deviceId + "] write to settings failed(Throwable): "
                    + e.getMessage());
        }

        return result;
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.w(TAG, "get android ID failed(Throwable): " + e.getMessage());
        }
        // An empty result on failure is rejected by valid(), so generateDeviceId moves on to the
        // serial.
        return androidId;
    }

    /**
     * Sources are tried in order: MAC without colons, ANDROID_ID, Build.SERIAL, then a 17-digit
     * timestamp. Each is taken only if valid() accepts it; the MAC also not when it is the fixed
     * 02:00:00:00:00:00 that newer systems give every app.
     */
    private static String generateDeviceId(Context context) {
        String id = getMACAddress(context);
        // getMACAddress has already removed the colons, so the fixed placeholder is compared as
        // 020000000000.
        if (!valid(id) || "020000000000".equals(id)) {
            id = getAndroidId(context);
            if (!valid(id)) {
                id = getSerial();
                if (!valid(id)) {
                    // The last source is a 17-digit yyyyMMddHHmmssSSS timestamp formatted in the
                    // default locale.
                    id = nowMillis();
                }
            }
        }

        if (!valid(id)) {
            id = getDefault();
        }

        Log.w(TAG, "generate custom deviceId: " + id);

        return id;
    }

    private static String getDefault() {
        // Removes every character except ASCII letters and digits, so acmeX-1 becomes acmeX1, then
        // appends the 17-digit timestamp.
        String modle = replace(getDeviceModel(), "[^0-9a-zA-Z]", "");
        return modle + nowMillis();
    }

    private static String nowMillis() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    private static String getSerial() {
        String serial = null;
        try {
            serial = Build.SERIAL;
        } catch (Throwable e) {
            Log.w("Device", "get serial failed(Throwable): " + e.getMessage());
        }

        return serial;
    }

    private static String readFromSettings(Context context, String defaultDeviceId) {

        String result = defaultDeviceId;
        try {
            result = getSettingsString(context);
            // A stored empty string counts as absent and falls back to the default.
            if (empty(result)) {
                result = defaultDeviceId;
            }

            Log.w(TAG, "[default:" + defaultDeviceId + "] read from settings(" + result + ")");
        } catch (Throwable e) {
            Log.w(TAG, "[defaultDeviceId:" + defaultDeviceId
                    + "] read from settings failed(Throwable): " + e.getMessage());
        }

        return result;
    }

    /**
     * matches() tests the whole string, so 000 is rejected but 0001 or 100 is accepted. Null and
     * empty are rejected before the regex runs.
     */
    public static boolean valid(String devId) {
        if (empty(devId)) {
            return false;
        }

        // an id made only of zeros is not usable
        if (devId.matches("[0]+")) {
            return false;
        } else {
            return true;
        }
    }

    private static String getSettingsString(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String deviceId1 = Settings.System.getString(resolver, "persist.zalrelor.devid");
        String deviceId2 = Settings.System.getString(resolver, "persit.zalrelor.devid");
        // The first key wins. The second is used only when the first is null or empty.
        return empty(deviceId1) ? deviceId2 : deviceId1;
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceModel() {
        String device = "";
        // startsWith is case-sensitive. With brand acme, model acme X1 gives acmeX1 and model X 1
        // also gives acmeX1, but model Acme X1 gives acmeAcmeX1.
        if (Build.MODEL.startsWith(Build.BRAND)) {
            device = Build.MODEL;
        } else {
            device = Build.BRAND + Build.MODEL;
        }

        return replace(device, " ", "");
    }

    /**
     * strFrom is a regular expression, not a literal. Null or empty input is returned unchanged.
     */
    private static String replace(String strSource, String strFrom, String strTo) {
        if (empty(strSource)) {
            return strSource;
        }

        return strSource.replaceAll(strFrom, strTo);
    }

    private static boolean empty(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * Stays empty for a null context or a package the package manager can't find.
     */
    public static String getAPKVersion(Context context) {
        String versionName = "";
        try {
            if (context != null) {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static String getAPKName(Context context) {
        String name = "";
        if (context != null) {
            name = context.getPackageName();
        }
        return name;
    }

    public static String getMACAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                // A null MAC passes through replace as null, while a missing Wi-Fi service or any
                // exception yields empty. valid() rejects both.
                String macAddress = info.getMacAddress();

                return replace(macAddress, ":", "");
            }
        } catch (Throwable e) {
            HttpLOG.e(TAG, "get mac address failed(Throwable)", e);
        }

        return "";
    }

}
