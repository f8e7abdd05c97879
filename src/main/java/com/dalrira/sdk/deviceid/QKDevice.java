/*
 * Produces a per-device identifier and caches it in three places: a static field, a local
 * key-value store under "sid", and the secure setting "at_extend". getSoftId returns the first
 * non-empty value it finds, and copies a value found in settings into the local store. If none
 * exists, it concatenates the eMMC CID, serial number, Wi-Fi MAC and CPU id and MD5-hashes the
 * result into 32 hex characters. It keeps that id only if writing it to secure settings succeeds.
 * Generating and writing both need either ten minutes of uptime or sys.boot_completed set to 1,
 * plus the WRITE_SECURE_SETTINGS permission for the calling package.
 */
package com.dalrira.sdk.deviceid;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class QKDevice {

    /**
     * Process-wide cache. Once it is non-empty, getSoftId returns it without touching any storage;
     * until then every call repeats the full lookup.
     */
    private static String softId = null;

    public static final int SDK_VERSION_CODE = 101;
    public static final String SDK_VERSION_NAME = "1.0.1";

    /**
     * Gates most Log.d output. Log.e calls and readEmmcId2's messages are written regardless of
     * this flag.
     */
    private static boolean loggingEnabled = false;

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean loggingEnabled) {
        QKDevice.loggingEnabled = loggingEnabled;
    }

    public static String getSoftId(Context context) {
        if (isLoggingEnabled()) {
            Log.d("BGR-QKDevice", "getSoftId()");
        }
        if (!TextUtils.isEmpty(softId)) {
            return softId;
        }
        // Lookup order: local store, secure settings, then a newly generated id.
        try {
            softId = SoftIdStore.get(context, "sid", null);
            if (!TextUtils.isEmpty(softId)) {
                return softId;
            }
            softId = readSoftIdFromSettings(context);
            if (!TextUtils.isEmpty(softId)) {
                SoftIdStore.put(context, "sid", softId);
                return softId;
            }
            String generatedId = generateSoftId(context);
            // A generated id is adopted only if the settings write succeeds. Otherwise the call
            // falls through and returns "", and the next call tries again from the start.
            if (!TextUtils.isEmpty(generatedId) && saveSoftIdToSettings(context, generatedId)) {
                softId = generatedId;
                SoftIdStore.put(context, "sid", softId);
                return softId;
            }
        } catch (Exception e) {
            Log.e("BGR-QKDevice", "getSoftId failed.", e);
        }
        // Failure yields an empty string rather than null. softId may be left null here, so the
        // cache does not stick.
        return "";
    }

    private static boolean hasMasterAbility2(Context context) {
        // A value of 0 is PackageManager.PERMISSION_GRANTED. The check is for the caller's own
        // package, not for this SDK.
        boolean hasMaster = context.getPackageManager().checkPermission("android.permission.WRITE_SECURE_SETTINGS", context.getPackageName()) == 0;
        if (isLoggingEnabled()) {
            Log.d("BGR-QKDevice", "hasMasterAbility() return " + hasMaster);
        }
        return hasMaster;
    }

    protected static boolean allowSaveSoftId2() {
        boolean allowed = false;
        // 600000 ms is ten minutes since boot, and either condition is enough. getSystemProperty
        // returns the "0" default when the property is missing or reflection fails.
        if (SystemClock.elapsedRealtime() > 600000 || "1".equals(getSystemProperty("sys.boot_completed", "0"))) {
            allowed = true;
        }
        if (isLoggingEnabled()) {
            Log.d("BGR-QKDevice", "allowSaveSoftId() return " + allowed);
        }
        return allowed;
    }

    private static String generateSoftId(Context context) {
        if (allowSaveSoftId2() && hasMasterAbility2(context)) {
            try {
                String emmcId = getEmmcId(context);
                String serialNumber = getSerialNumber();
                String macAddress = getMacAddress(context);
                String cpuId = getCpuId();

                StringBuilder builder = new StringBuilder();
                // Parts are joined without separators. Each getter returns "" on failure, so the
                // builder is empty only when all four parts are empty.
                builder.append(emmcId).append(serialNumber).append(macAddress).append(cpuId);

                String toEncrypt = builder.toString();
                if (TextUtils.isEmpty(toEncrypt)) {
                    // This fallback may be null, in which case md5Hex returns null and getSoftId
                    // treats the id as empty.
                    toEncrypt = getAndroidId(context);
                }
                // A 16-byte digest becomes 32 lowercase hex characters, for example 32 for a
                // serial-only input.
                return md5Hex(toEncrypt);
            } catch (Exception e) {
                Log.e("BGR-QKDevice", "generateSoftId failed", e);
            }
        }
        return "";
    }

    protected static String readSoftIdFromSettings(Context context) {
        String softId = Settings.Secure.getString(context.getContentResolver(), "at_extend");
        // The literal "extend" is treated the same as an unset value.
        if (TextUtils.isEmpty(softId) || TextUtils.equals(softId, "extend")) {
            softId = null;
        }
        if (isLoggingEnabled()) {
            Log.d("BGR-QKDevice", "get soft id from settings. soft id: " + softId);
        }
        return softId;
    }

    protected static boolean saveSoftIdToSettings(Context context, String softId) {
        if (allowSaveSoftId2() && hasMasterAbility2(context)) {
            try {
                if (isLoggingEnabled()) {
                    Log.d("BGR-QKDevice", "set soft id to settings. soft id: " + softId);
                }
                Settings.Secure.putString(context.getContentResolver(), "at_extend", softId);
                return true;
            } catch (Exception e) {
                if (isLoggingEnabled()) {
                    Log.d("BGR-QKDevice", "couldn't save softid to SettingsProvider", e);
                }
            }
        }
        return false;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    private static String getEmmcId(Context context) {
        return readEmmcId2("/sys/block/mmcblk0/device/cid");
    }

    private static String readEmmcId2(String emmcIdPath) {
        String emmcId = "";
        if (TextUtils.isEmpty(emmcIdPath)) {
            Log.d("BGR-QKDevice", "readEmmcId()-->emmcIdPath is null or empty");
            return emmcId;
        }

        File file = new File(emmcIdPath);
        if (file.exists()) {
            InputStream is = null;
            String content = "";
            try {
                is = new FileInputStream(file);
                // The file is read one byte at a time into a zero-filled buffer. Bytes that are
                // never written stay 0, and they are decoded too.
                byte[] buff = new byte[1024];

                int ch;
                int i = 0;
                while ((ch = is.read()) != -1) {
                    buff[i] = (byte) ch;
                    ++i;
                    // Reading stops at 1023 bytes, so the last buffer slot is always left as 0.
                    if (i >= 1023) {
                        break;
                    }
                }

                content = new String(buff, "utf-8");
            } catch (FileNotFoundException e) {
                Log.d("BGR-QKDevice", "readEmmcId()-->FileNotFoundException: " + e.getMessage());
            } catch (IOException e) {
                Log.d("BGR-QKDevice", "readEmmcId()-->IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.d("BGR-QKDevice", "readEmmcId()-->Exception: " + e.getMessage());
            } catch (Throwable e) {
                Log.d("BGR-QKDevice", "readEmmcId()-->Throwable: " + e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.d("BGR-QKDevice", "readEmmcId()-->is.close(), IOException: " + e.getMessage());
                    }
                }
            }
            // trim() drops characters at or below U+0020. For a 33-byte CID ending in a newline,
            // this removes the newline and the 991 trailing NUL characters. If reading failed,
            // content is "" and the result is "".
            emmcId = content.trim();
        }

        return emmcId;
    }

    private static String getSerialNumber() {
        return getSystemProperty("ro.serialno", "");
    }

    private static String getCpuId() {
        return getSystemProperty("ro.boot.cpuid", "");
    }

    private static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager is handled the same as having no connection info, so the
            // method returns "".
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String macAddress = wifiInfo.getMacAddress();
                if (isLoggingEnabled()) {
                    Log.d("BGR-QKDevice", "get mac: " + macAddress);
                }
                if (!TextUtils.isEmpty(macAddress)) {
                    return macAddress;
                }
            }
        } catch (Exception e) {
            if (isLoggingEnabled()) {
                Log.d("BGR-QKDevice", "get mac failed. ", e);
            }
        }
        return "";
    }

    private static String md5Hex(String str) {
        String result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                digest.update(str.getBytes());
                byte[] digestByte = digest.digest();

                StringBuffer sb = new StringBuffer("");
                for (int offset = 0; offset < digestByte.length; ++offset) {
                    int value = digestByte[offset];
                    // Java bytes are signed. Adding 256 maps -128..-1 to 128..255, so a byte of -1
                    // becomes 255 and prints as "ff".
                    if (value < 0) {
                        value += 256;
                    }
                    // Each byte must give exactly two hex digits. A value of 10 would otherwise
                    // print as "a" instead of "0a".
                    if (value < 16) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(value));
                }

                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value;
        try {
            // SystemProperties is reached by reflection. Its get(String) is static, so the
            // receiver passed to invoke is ignored.
            Class cls = Class.forName("android.os.SystemProperties");
            value = (String) cls.getMethod("get", String.class).invoke(cls, key);
        } catch (Exception e) {
            Log.e("BGR-QKDevice", "getSystemProperty Failed. ", e);
            value = defaultValue;
        }
        // Null or empty results fall back to the default. An unset "ro.serialno" therefore gives
        // "", so it adds nothing to the concatenation.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
