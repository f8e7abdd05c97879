/*
 * Collects device and app facts: a text description of the active network, Wi-Fi state, app
 * version and package name, device model, and a device id. getDeviceId first asks the telephony
 * service. If that id fails valid(), getCustomAndSync reads an id stored under two system-settings
 * keys; failing that, it builds one from the MAC address, Android ID, serial or a timestamp and
 * writes it back, so a later call can read it from settings. getCustomAndSync is synchronized so
 * concurrent callers do not each generate and store a different id.
 */
package com.qihoo360.feichuan.feedback.common.util;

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

import com.qihoo360.feichuan.feedback.common.http.utils.HttpLOG;
import com.qihoo360.qikulog.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

    private static final String TAG = "SystemUtils";

    /**
     * Builds "type(subtype)/extra" from the active network, or "type/extra" when the subtype name
     * is empty. For example, type WIFI with no subtype and extra info "home" gives "WIFI/home";
     * null extra info is concatenated as the text "null". It returns "unknown" for a null context,
     * a missing connectivity service or no active network.
     */
    public static String getNetworkType(Context context) {
        if (null == context) {
            HttpLOG.w(TAG, "get network type failed(null context)");
            return "unknown";
        }

        String connType = "unknown";

        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == conMan) {
            HttpLOG.e(TAG, "get connectivity manager failed");
            return "unknown";
        }

        NetworkInfo info = conMan.getActiveNetworkInfo();

        if (null == info) {
            return connType;
        }

        String type = info.getTypeName();
        String maddr = info.getSubtypeName();
        String extraType = info.getExtraInfo();

        if (TextUtils.isEmpty(maddr)) {
            connType = type + "/" + extraType;
        } else {
            connType = type + "(" + maddr + ")/" + extraType;
        }

        return connType;
    }

    public static boolean getNetworkAvalible(Context context) {
        final String effType = getNetworkType(context);

        // Relies on getNetworkType using the literal "unknown" for every no-network case; any
        // other text counts as available, even when parts of it are "null".
        if (TextUtils.isEmpty(effType) || effType.equals("unknown")) {
            return false;
        }

        return true;
    }

    public static boolean isWiFiConnected(Context context) {
        boolean isWifiConnected = false;

        // A null context or a missing connectivity service throws inside the try; the catch does
        // nothing, so the result stays false.
        try {
            NetworkInfo wifiinfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (null != wifiinfo
                    && NetworkInfo.State.CONNECTED == wifiinfo.getState()) {
                isWifiConnected = true;
            }
        } catch (Exception e) {

        }

        return isWifiConnected;
    }

    /**
     * 获得设备的deviceId，首先通过系统API获取，如果获取不到则会，自己生成并缓存下来
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        // 获取deviceId，如果获取到则直接返回，否则自己去生成与维护
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // With no telephony service this returns null directly, so neither the stored id nor a
        // generated one is tried.
        if (null == tm) {
            HttpLOG.e(TAG,
                    "get telephony manager failed while getting deviceId");
            return deviceId;
        }

        // getDeviceId can throw, for example a SecurityException without phone-state permission;
        // any Throwable is logged and deviceId stays null, so the fallback below runs.
        try {
            deviceId = tm.getDeviceId();
        } catch (Throwable tx) {
            Log.w(TAG, "get deviceId from telephony manager failed(Throwable): " + tx.getMessage());
        }
        if (!valid(deviceId)) {
            deviceId = getCustomAndSync(context);
        }
        return deviceId;
    }

    /**
     * Holding the class lock makes read, generate and write one step, and a stored id always wins
     * over generating a new one. The write result is ignored, so a generated id is still returned
     * when it could not be saved.
     */
    private synchronized static String getCustomAndSync(Context context) {
        // A null default means that a missing or empty stored value, or a failed read, yields
        // null, which valid() rejects.
        String deviceId = readFromSettings(context, null);
        if (valid(deviceId)) {
            return deviceId;
        }
        deviceId = generateDeviceId(context);
        if (valid(deviceId)) {
            writeToSettings(context, deviceId);
        }//有可能没有读写权限
        return deviceId;
    }

    private static boolean putSettingsString(Context context, String deviceId) {
        boolean success = false;
        ContentResolver contentResolver = context.getContentResolver();
        success = Settings.System.putString(contentResolver,
                "persist.zalrelor.devid", deviceId);
        // The same id is also written under the second key "persit.zalrelor.devid". Only the
        // first key's result is returned, and getSettingsString falls back to the second key.
        Settings.System.putString(contentResolver, "persit.zalrelor.devid", deviceId);
        return success;

    }

    /**
     * @return true if success
     */
    private static boolean writeToSettings(Context context, String deviceId) {
        // Any Throwable from either put, such as a rejected settings write, is logged here and
        // reported as false instead of reaching getCustomAndSync.
        boolean success = false;
        try {
            success = putSettingsString(context, deviceId);
            Log.d(TAG, "[deviceId:" + deviceId + "] write to settings(" + success + ")");
        } catch (Throwable tx) {
            Log.d(TAG, "[deviceId:" + deviceId + "] write to settings failed(Throwable): " + tx.getMessage());
        }
        return success;
    }

    private static String getAndroidId(Context context) {
        // Starting from "" means a failed lookup returns an empty string, which valid() rejects;
        // Settings.Secure.getString may also return null.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable tx) {
            Log.w(TAG, "get android ID failed(Throwable): " + tx.getMessage());
        }
        return androidId;
    }

    private static String generateDeviceId(Context context) {
        // 依次尝试mac地址(去冒号)、Android ID、序列号、当前时间，都无效时用设备名+当前时间

        String customId = getMACAddress(context);
        // An empty, all-zero or exactly "020000000000" MAC is passed over for the Android ID, and
        // so on down the chain; only the first valid source is used.
        if (!valid(customId) || "020000000000".equals(customId)) {
            customId = getAndroidId(context);
            if (!valid(customId)) {
                customId = getSerial();
                if (!valid(customId)) {
                    customId = nowMillis();
                }
            }
        }

        if (!valid(customId)) {
            customId = getDefault();
        }
        Log.w(TAG, "generate custom deviceId: " + customId);
        return customId;
    }

    /**
     * @return 在不方便需要获取到来自设备的id时候，自然需要一个随机或者特定的参数表示这台设备
     */
    private static String getDefault() {
        // Every non-alphanumeric character is removed before the timestamp is appended: brand
        // "Acme" with model "X-1" gives "AcmeX1" followed by 17 digits.
        return replace(getDeviceModel(), "[^0-9a-zA-Z]", "") + nowMillis();
    }

    private static String nowMillis() {
        // The pattern gives 17 digits (year through millisecond) in the default time zone. A new
        // formatter is built on each call, so no instance is shared; SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    private static String getSerial() {
        String nSerial = null;
        try {
            // Any Throwable while reading the field is logged and leaves null, which valid()
            // rejects.
            nSerial = android.os.Build.SERIAL;
        } catch (Throwable tx) {
            Log.w("Device", "get serial failed(Throwable): " + tx.getMessage());
        }
        return nSerial;
    }

    private static String readFromSettings(Context context, String defaultDeviceId) {
        String deviceId = defaultDeviceId;
        try {
            // The first key takes precedence over the second. An empty result from both, or an
            // exception, leaves defaultDeviceId as the answer.
            deviceId = getSettingsString(context);
            if (empty(deviceId)) {
                deviceId = defaultDeviceId;
            }
            Log.w(TAG, "[default:" + defaultDeviceId + "] read from settings(" + deviceId + ")");
        } catch (Throwable tx) {
            Log.w(TAG, "[defaultDeviceId:" + defaultDeviceId + "] read from settings failed(Throwable): " + tx.getMessage());
        }
        return deviceId;
    }

    /**
     * @param deviceId
     * @return true if is valid deviceId
     */
    public static boolean valid(String deviceId) {
        // Rejects null, "" and strings made only of zeros, such as "0" or "000000"; any other text
        // passes, including text that is not digits.
        return !empty(deviceId) && !deviceId.matches("[0]+");
    }

    private static String getSettingsString(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        final String stringNew = Settings.System.getString(contentResolver, "persist.zalrelor.devid");

        final String stringOld = Settings.System.getString(contentResolver, "persit.zalrelor.devid");

        // The first key wins when non-empty; otherwise the second key's value is returned, which
        // may itself be null.
        return !empty(stringNew) ? stringNew : stringOld;
    }

    public static String getDeviceType() {
        return "android";
    }

    /**
     * Returns the product name of the device
     */
    public static String getDeviceModel() {
        String deviceModel;
        // The case-sensitive prefix check avoids repeating the brand: brand "Acme" with model
        // "Acme One" gives "AcmeOne", and model "One" also gives "AcmeOne" once spaces are
        // removed.
        if (android.os.Build.MODEL.startsWith(android.os.Build.BRAND)) {
            deviceModel = android.os.Build.MODEL;
        } else {
            deviceModel = android.os.Build.BRAND + android.os.Build.MODEL;
        }

        if (!empty(deviceModel)) {
            deviceModel = deviceModel.replaceAll(" ", "");
        }

        return deviceModel;
    }

    /**
     * @param string
     * @return true if value is null or ""
     */
    private static boolean empty(String string) {
        return null == string || string.length() <= 0;
    }

    /**
     * 获取当前的版本名称
     */
    public static String getAPKVersion(Context context) {

        String versionName = "";
        try {
            // A null context gives "", and NameNotFoundException leaves "" as well; versionName
            // itself can be null when the manifest sets none.
            versionName = context != null ? context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName
                    : "";
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    /**
     * 获取当前程序的名字
     */
    public static String getAPKName(Context context) {

        return context != null ? context.getPackageName() : "";
    }

    public static String getMACAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // A null WifiInfo throws on the next line, and the catch leaves mac as "". A null
                // address passes through replace unchanged, so the method can return null.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
                mac = replace(mac, ":", "");
            }
        } catch (Throwable thr) {
            // 应对有些特殊设备因为没有wifi服务导致getSystemService出约定之外的异常抛出
            HttpLOG.e(TAG, "get mac address failed(Throwable)", thr);
        }

        return mac;
    }

    private static String replace(String source, String delimiterRegular, String replacement) {
        // Null or empty input is returned as is, with no NullPointerException. delimiterRegular is
        // a regular expression, so regex metacharacters in it must be escaped.
        return (!empty(source)) ? source.replaceAll(delimiterRegular, replacement) : source;
    }
}
