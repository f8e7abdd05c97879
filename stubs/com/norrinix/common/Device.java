// Stand-in for the Reaper ad SDK's device facts (an ad SDK internal): system properties and ids the
// ad URLs carry; an id that can't be read is "".
package com.norrinix.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class Device {

    public static boolean getBoolProperty(String key, boolean def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) m.invoke(null, key, def);
        } catch (Throwable t) {
            return def;
        }
    }

    public static boolean getBooleanProperty(String key) {
        return getBoolProperty(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolProperty(key, def);
    }

    /** MD5 of the IMEI, "" when the IMEI can't be read. */
    public static String getM1Id(Context context) {
        String imei = getImei(context);
        return imei.isEmpty() ? "" : com.norrinix.common.keyguard.HashUtils.hash(imei);
    }

    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            return (String) m.invoke(null, key, def);
        } catch (Throwable t) {
            return def;
        }
    }

    /** The OS channel of the device, "" when the system names none. */
    public static String getDeviceChannel() {
        return getSystemProperty("ro.vendor.channel.number", "");
    }

    /** The CPU id of the device, "" when the system names none. */
    public static String getCpuId() {
        return getSystemProperty("ro.boot.cpuid", "");
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getTerminal() {
        return Build.MODEL;
    }

    // ---- facts the ad network wrappers send ----

    /** Test servers of a network are used only when the system property names it. */
    public static boolean isSdkEnabled(String sdkName) {
        return getBoolProperty("debug.reaper." + sdkName + ".test", false);
    }

    public static boolean isTestMode(String sdkName) {
        return isSdkEnabled(sdkName);
    }

    public static boolean isTestChannel(String sdkName) {
        return isSdkEnabled(sdkName);
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    public static String getIp(Context context) {
        return getIpAddress(context);
    }

    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getOaid(Context context) {
        return "";
    }

    public static String getCellInfo(Context context) {
        return "";
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static float getPixelRatio(Context context) {
        return metrics(context).density;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The package's info, null when it isn't installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }

    /** The SIM's operator code (MCC+MNC), "" without a SIM. */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static SimOperator getSimOperator(Context context) {
        String op = getOperator(context);
        if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
            return SimOperator.SIM_OPERATOR_CHINA_MOBILE;
        }
        if (op.equals("46001") || op.equals("46006")) {
            return SimOperator.SIM_OPERATOR_CHINA_UNICOM;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return SimOperator.SIM_OPERATOR_CHINA_TELCOM;
        }
        return SimOperator.SIM_OPERATOR_UNKNOWN;
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.NETWORK_UNKNOWN;
            default:
                return NetworkType.NETWORK_3G;
        }
    }

    public enum NetworkType {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_UNKNOWN
    }

    public enum SimOperator {
        SIM_OPERATOR_UNKNOWN, SIM_OPERATOR_CHINA_MOBILE, SIM_OPERATOR_CHINA_UNICOM, SIM_OPERATOR_CHINA_TELCOM
    }
}
