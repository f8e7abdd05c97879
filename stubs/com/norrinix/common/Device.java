// Stand-in for the Reaper ad SDK's device facts (an ad SDK internal): system properties and ids the
// ad URLs carry; an id that can't be read is "".
package com.norrinix.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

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
}
