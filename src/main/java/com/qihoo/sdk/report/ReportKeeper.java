/*
 * Builds a device-description tag string and hands it to QHStatAgent.setTags, and answers small
 * configuration questions about whether reporting and logging are allowed. getTag gathers country,
 * eMMC id, release version, serial, CPU id, soft id, storage and RAM sizes and two boot memory
 * properties, and joins them as key_value pairs separated by "&". The eMMC id is cached in a
 * static field and in default shared preferences, so later calls skip the sysfs read. setTags
 * rebuilds and resends the tag on each call until one build sees a non-empty soft id, and after
 * that the static flag stops further calls.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.sdk.deviceid.QKDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ReportKeeper {

    private static final String DELIMITER = "&";
    private static final String CONNECTOR = "_";
    private final static String VERSION = "2.3.7s_1.9f";
    private static final String SOFT_ID_KEY = "sid";
    private static final String RAM_KEY = "ram";
    private static final String ROM_KEY = "rom";
    private static final String MEM2_KEY = "2mem";
    private static final String MEM3_KEY = "3mem";
    private static final String COUNTRY_KEY = "co";
    private static final String EMMCID_KEY = "em";
    private static final String SERIAL_KEY = "se";
    private static final String CUPID_KEY = "cp";
    private static final String VERSION_KEY = "ve";
    private static final String EMMC_KEY = "emmc_id_key";
    private static final String TAG = "QHStatAgent_" + ReportKeeper.class.getSimpleName();
    /**
     * allowLogging only checks whether this file exists and never reads its contents.
     */
    private static final String LOG_CONFIGURE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/360/sdk/.ex_log_configure";
    /**
     * In-memory copy of the eMMC id, shared by all calls; it stays null or empty until preferences
     * or sysfs yield a value.
     */
    private static String emmcId = null;
    /**
     * Set only by getTag when the soft id is non-empty and never reset here, so until then every
     * setTags call sends the tags again.
     */
    private static boolean sHasGetWholeTag = false;

    /**
     * Returns true when isReleaseVersion reports that the device is not in release mode.
     */
    static boolean refuse() {
        return !isReleaseVersion();
    }

    protected static void printSdkInfo() {
        Log.e(TAG, "sdk version: " + VERSION);
    }

    /**
     * Logging is enabled when the marker file exists on external storage or the build type is
     * userdebug, and disabled otherwise.
     */
    protected static boolean allowLogging() {
        boolean b = false;
        File file = new File(LOG_CONFIGURE_PATH);
        if (file.exists() || "userdebug".equals(Build.TYPE)) {
            Log.w(TAG, "logging enabled!");
            b = true;
        }
        return b;
    }

    private static boolean isReleaseVersion() {
        // True if the proxy flag is set or the property equals "0"; an absent property defaults to
        // "0", so a device without it counts as release.
        return QHConfigProxy.sbDefaultModeUseless || "0".equals(SystemProperties.get("persist.qiku.defaultmode", "0"));
    }

    protected static void setTags(Context context) {
        if (!sHasGetWholeTag) {
            //有可能一次获取的数据不完整，所以会取实时获取数据，直到拿到不为空的softid字段。
            QHStatAgent.setTags(context, getTag(context));
        }
    }

    /**
     * Each field is fetched anew except the eMMC id, which getEMMC may serve from cache.
     * StringBuilder appends a null value as the text "null", so a missing country yields
     * "co_null". The result looks like
     * co_cn&em_<id>&ve_<ver>&se_<serial>&cp_<cpu>&sid_<softid>&rom_<MB>&ram_<MB>&2mem_0&3mem_0.
     */
    private static String getTag(Context context) {

        String country = getUserCountry(context);
        String emmcId = getEMMC(context);
        String version = getVersionRelease();
        String serialno = getDeviceSerial();
        String cpuId = getCpuId();
        String softId = QKDevice.getSoftId(context);
        String storageSize = getStorageSize();
        String totalMemorySize = getTotalMemorySize();
        String mem2 = get2Mem();
        String mem3 = get3Mem();

        // Only the soft id decides completeness; other empty fields do not block the flag.
        if (!TextUtils.isEmpty(softId)) {
            sHasGetWholeTag = true;
        }

        return new StringBuilder()
                .append(COUNTRY_KEY).append(CONNECTOR).append(country)
                .append(DELIMITER).append(EMMCID_KEY).append(CONNECTOR).append(emmcId)
                .append(DELIMITER).append(VERSION_KEY).append(CONNECTOR).append(version)
                .append(DELIMITER).append(SERIAL_KEY).append(CONNECTOR).append(serialno)
                .append(DELIMITER).append(CUPID_KEY).append(CONNECTOR).append(cpuId)
                .append(DELIMITER).append(SOFT_ID_KEY).append(CONNECTOR).append(softId)
                .append(DELIMITER).append(ROM_KEY).append(CONNECTOR).append(storageSize)
                .append(DELIMITER).append(RAM_KEY).append(CONNECTOR).append(totalMemorySize)
                .append(DELIMITER).append(MEM2_KEY).append(CONNECTOR).append(mem2)
                .append(DELIMITER).append(MEM3_KEY).append(CONNECTOR).append(mem3)
                .toString();

    }

    /**
     * Prefers the SIM country and then, for non-CDMA phones, the network country, accepting only
     * two-letter codes and lowercasing them with Locale.US. It returns null when neither qualifies
     * or when telephony access throws.
     */
    private static String getUserCountry(Context context) {

        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country
                // code is
                // available
                Log.i(TAG,
                        "simCountry.toLowerCase(Locale.US) = "
                                + simCountry.toLowerCase(Locale.US));
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // PhoneType is not CDMA
                final String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country
                    // code is
                    // available
                    Log.i(TAG,
                            "networkCountry.toLowerCase(Locale.US) = "
                                    + networkCountry.toLowerCase(Locale.US));
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getUserCountry() exception: " + e.toString());
        }
        return null;
    }

    /**
     * Lookup order is the static field, then default shared preferences, then the sysfs CID file,
     * and a value read from sysfs is written back with a synchronous commit. If preferences return
     * null and the file read fails, emmcId stays null and null is returned.
     */
    private static String getEMMC(Context context) {
        if (!TextUtils.isEmpty(emmcId)) { // found emmc id in memory
            return emmcId;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Overwrites the static field even with null, so the final return reflects whatever
        // preferences held when sysfs gives nothing.
        emmcId = sp.getString(EMMC_KEY, null);
        if (!TextUtils.isEmpty(emmcId)) { // found emmc id in config file
            return emmcId;
        }

        // read emmc id from system interfaces
        String readId = readEmmcId("/sys/block/mmcblk0/device/cid");

        if (!TextUtils.isEmpty(readId)) {
            emmcId = readId;
            // save in config file
            sp.edit().putString(EMMC_KEY, emmcId).commit();
        }

        return emmcId;
    }

    /**
     * Returns the trimmed file contents, or "" when the path is empty, the file is missing or any
     * read error occurs; the stream is closed in finally on every path.
     */
    private static String readEmmcId(String emmcIdPath) {
        if (TextUtils.isEmpty(emmcIdPath)) {
            Log.d(TAG, "readEmmcId()-->emmcIdPath is null or empty");
            return "";
        }

        File cidFile = new File(emmcIdPath);
        if (!cidFile.exists()) {
            return "";
        }

        InputStream is = null;
        try {
            is = new FileInputStream(cidFile);
            byte[] buffer = new byte[1024];
            int i = 0;
            int a;
            // Reads byte by byte and stops after 1023 bytes, so longer content is cut off and at
            // least the last array slot stays zero.
            while ((a = is.read()) != -1) {
                buffer[i] = (byte) a;
                i++;
                if (i >= 1023) {
                    break;
                }
            }
            // The whole 1024-byte array is decoded, so unread slots become U+0000 characters; trim
            // removes them because they are below the space character, together with any
            // surrounding whitespace.
            return new String(buffer, "utf-8").trim();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "readEmmcId()-->FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "readEmmcId()-->IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "readEmmcId()-->Exception: " + e.getMessage());
        } catch (Throwable tr) {
            Log.d(TAG, "readEmmcId()-->Throwable: " + tr.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "readEmmcId()-->is.close(), IOException: " + e.getMessage());
            }
        }

        return "";
    }

    /**
     * This property reader and the next two return "" when the property is unset.
     */
    private static String getVersionRelease() {
        return SystemProperties.get("ro.qiku.version.release", "");
    }

    private static String getDeviceSerial() {
        return SystemProperties.get("ro.serialno", "");
    }

    private static String getCpuId() {
        return SystemProperties.get("ro.boot.cpuid", "");
    }

    /**
     * Reads only the first line of /proc/meminfo and takes its second whitespace-separated field
     * as kilobytes, then reports whole megabytes. For example, "MemTotal: 3809600 kB" gives
     * 3809600*1024 bytes, which is divided by 1024 twice and truncated to 3720. An empty file
     * leaves the result at "0", and an IOException returns "0".
     */
    private static String getTotalMemorySize() {
        String path = "/proc/meminfo";
        String firstLine = null;
        String[] fields;
        long totalRam = 0;

        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            firstLine = reader.readLine();
            if (firstLine != null) {
                fields = firstLine.split("\\s+");
                String totalRamStr = fields[1];
                totalRam = Long.valueOf(totalRamStr) * 1024;
                reader.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "get mem size failed. exception: " + e.toString());
            return "0";
        }
        return String.valueOf((int) (totalRam / 1024.0 / 1024.0));
    }

    /**
     * Adds the total capacity (block size times block count) of /system, the data directory and
     * /cache, skipping paths that do not exist, and reports whole megabytes. For example, 262144
     * blocks of 4096 bytes is 1073741824 bytes, which becomes 1024. Any exception keeps the
     * initial "0" and discards partial sums.
     */
    private static String getStorageSize() {
        String[] paths = {"/system",
                Environment.getDataDirectory().getAbsolutePath(),
                "/cache",};
        long storageSize = 0;
        String storageSizeStr = "0";
        try {
            for (int i = 0; i < paths.length; i++) {
                if (paths[i] == null || paths[i].length() <= 0) {
                    continue;
                }
                File f = new File(paths[i]);
                if (f.exists()) {
                    StatFs stat = new StatFs(paths[i]);
                    // Casting to long before multiplying keeps large partitions from overflowing
                    // int arithmetic.
                    storageSize += ((long) stat.getBlockSize() * (long) stat.getBlockCount());
                }
            }
            storageSizeStr = String.valueOf((int) (storageSize / 1024.0 / 1024.0));
        } catch (Exception e) {
            Log.e(TAG, "get storage size failed. exception: " + e.toString());
        }

        return storageSizeStr;
    }

    /**
     * An unset property gives "0", like get3Mem.
     */
    private static String get2Mem() {

        return SystemProperties.get("ro.boot.2mem", "0");
    }

    private static String get3Mem() {

        return SystemProperties.get("ro.boot.3mem", "0");
    }
}
