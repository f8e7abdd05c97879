package com.os360.dotstub.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Device facts the SDK reports: channel number, serial, IMEI. Each is "" when it can't be read.
 */
public class Device {

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getChannelNumber() {
        return systemProperty("ro.vendor.channel.number");
    }

    public static String getDeviceSerial() {
        return systemProperty("ro.serialno");
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }
}
