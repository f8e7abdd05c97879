/*
 * Builds one "&"-joined string of prefixed key_value fields that describe the device: SIM or
 * network country, the eMMC CID, several system properties, total storage and RAM in MB, and MD5
 * hashes of up to five telephony identifiers. getTag is the entry point and calls each private
 * collector in turn. Most collectors catch their own failures and fall back to "" or "0", so one
 * unreadable source leaves a blank field instead of aborting. Telephony identifiers are read only
 * when checkPhoneStatePermission passes.
 */
package com.os360.dotstub.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

public class QdasHeaderUtil {

    private static final String TAG = "QdasHeaderUtil";
    private static final String EMMC_ID_PATH = "/sys/block/mmcblk0/device/cid";

    /**
     * Fields always appear in the same order, and a blank source still emits its prefix, so a
     * result looks like "co_&em_…&sid_&…". Any Exception or Error that escapes a helper makes the
     * whole method return "", never a partial tag.
     */
    public static String getTag(Context context, boolean isLog) {
        String tag = "";
        try {
            context = context.getApplicationContext();
            String country = getUserCountry(context);
            country = TextUtils.isEmpty(country) ? "" : country;
            String id = getEmmcId();
            String version = getProperty("ro.qiku.version.release");
            String se = getProperty("ro.serialno");
            // The CPU id is left blank when the product type property is exactly "ME".
            String cp = isPureME() ? "" : getProperty("ro.boot.cpuid");
            String rom = getStorageSize();
            String ram = getTotalMemorySize();
            String[] qm = getQm(context);

            StringBuilder sd = new StringBuilder();
            sd.append("co_").append(country).append("&")
                    .append("em_").append(id).append("&")
                    .append("ve_").append(version).append("&")
                    .append("se_").append(se).append("&")
                    .append("cp_").append(cp).append("&")
                    .append("sid_").append("").append("&")
                    .append("rom_").append(rom).append("&")
                    .append("ram_").append(ram).append("&")
                    .append("qm1_").append(qm[0]).append("&")
                    .append("qm2_").append(qm[1]).append("&")
                    .append("qm3_").append(qm[2]).append("&")
                    .append("qm4_").append(qm[3]).append("&")
                    .append("qm5_").append(qm[4]);
            tag = sd.toString();

            if (isLog) {
                Log.d(TAG, "Header tag is \n " + tag);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
        return tag;
    }

    private static boolean isPureME() {
        String productType = getProperty("ro.qiku.product.type");
        return "ME".equals(productType);
    }

    /**
     * Reaches the hidden SystemProperties.get(name, default) through reflection, passing "" as the
     * default. If the class or method cannot be resolved, the failure is logged and "" is
     * returned.
     */
    private static String getProperty(String name) {
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            value = (String) get.invoke(null, name, "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * Adds total capacity, not free space, for every root that exists and skips the ones that
     * don't. For example, 4096-byte blocks × 262144 blocks gives 1073741824 bytes, which becomes
     * "1024".
     */
    private static String getStorageSize() {
        long size = 0;
        String[] roots = new String[]{
                "/system",
                Environment.getDataDirectory().getAbsolutePath(),
                "/cache"
        };
        try {
            for (String root :
                    roots) {
                File file = new File(root);
                if (file.exists()) {
                    StatFs stats = new StatFs(root);
                    long blockSize = stats.getBlockSize();
                    long totalBlocks = stats.getBlockCount();
                    size += blockSize * totalBlocks;
                }
            }
            // bytes to MB
            size = (long) (size / 1024d / 1024d);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return "0";
        }
        return String.valueOf((int) size);
    }

    /**
     * Only the first line of /proc/meminfo is parsed, and its second whitespace-separated token is
     * taken as kilobytes. For "MemTotal: 3882424 kB" the method computes 3882424 × 1024 bytes,
     * then divides by 1048576 and truncates to 3791.
     */
    private static String getTotalMemorySize() {
        long totalMemorySize = 0;
        BufferedReader reader = null;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fr, 8192);
            String firstLine = reader.readLine();
            // An empty file skips the parse and leaves the size at 0, which returns "0".
            if (firstLine != null) {
                String[] fields = firstLine.split("\\s+");
                Long memory = Long.valueOf(fields[1]);
                totalMemorySize = memory * 1024;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return "0";
        } finally {
            closeQuietly(reader);
        }
        // bytes to MB
        totalMemorySize = (long) (totalMemorySize / 1024d / 1024d);
        return String.valueOf((int) totalMemorySize);
    }

    /**
     * Reads the CID with a single read of at most 1024 bytes, decodes it as UTF-8 and trims
     * surrounding whitespace. It returns "" when the file is absent, empty or unreadable.
     */
    private static String getEmmcId() {
        String emmcId = "";
        FileInputStream in = null;
        try {
            File file = new File(EMMC_ID_PATH);
            if (file.exists()) {
                in = new FileInputStream(file);
                byte[] bt = new byte[1024];
                int length = in.read(bt);
                if (length != -1) {
                    emmcId = new String(bt, 0, length, "utf-8");
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        } finally {
            closeQuietly(in);
        }
        return emmcId.trim();
    }


    /**
     * Returns lowercase hex, two characters per digest byte, so the result is 32 characters long.
     * Null or empty input gives "", and a failed digest also gives "".
     */
    private static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String decodedStr = "";
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(string.getBytes());
            byte[] digesta = alga.digest();
            StringBuilder sb = new StringBuilder();
            for (byte tmp : digesta) {
                int b = tmp;
                // Java bytes are signed, so -1 is shifted to 255 before it is printed as "ff".
                if (b < 0) {
                    b += 256;
                }
                // Pads single-digit values so that 10 becomes "0a" and not "a", which keeps every
                // byte at two characters.
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            decodedStr = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedStr;
    }

    /**
     * Always returns five entries, and any entry that is not filled stays "". Slots 0–3 hold IMEI
     * hashes and slot 4 holds the MEID hash.
     */
    private static String[] getQm(Context context) {
        String[] qm = new String[5];
        for (int i = 0; i < 5; i++) {
            qm[i] = "";
        }
        if (!checkPhoneStatePermission(context)) {
            Log.w(TAG, "Do not has  phone state permission");
            return qm;
        }
        Object object = context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager tm = (TelephonyManager) object;
        if (tm != null) {
            try {
                String imei = "";
                // Before Lollipop, only the single getDeviceId value is read into slot 0. From
                // Lollipop on, getImei is called for slot indexes 0 through 3.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Method mtd = tm.getClass().getMethod("getDeviceId");
                    imei = (String) mtd.invoke(tm);
                    qm[0] = md5(imei);
                } else {
                    Method mtd = tm.getClass().getMethod("getImei", int.class);
                    String imei1 = (String) mtd.invoke(tm, 0);
                    qm[0] = md5(imei1);
                    String imei2 = (String) mtd.invoke(tm, 1);
                    qm[1] = md5(imei2);
                    String imei3 = (String) mtd.invoke(tm, 2);
                    qm[2] = md5(imei3);
                    String imei4 = (String) mtd.invoke(tm, 3);
                    qm[3] = md5(imei4);
                }

                // The MEID is read in the same try block as the IMEIs. If an earlier reflective
                // call throws, the MEID is skipped, but hashes already stored are kept.
                Method mtd = tm.getClass().getMethod("getMeid");
                String meid = (String) mtd.invoke(tm);
                qm[4] = md5(meid);
            } catch (Exception e) {
                Log.e(TAG, "Exception is" + e.toString());
            }
        }
        return qm;
    }

    /**
     * Below Lollipop this returns true without checking anything. Otherwise it needs either the
     * standard or the privileged phone-state permission, held by the caller or by this app.
     */
    public static boolean checkPhoneStatePermission(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")
                || PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE");
    }

    /**
     * Same as getTag(context, false), so nothing is logged.
     */
    public static String getTag(Context context) {
        return getTag(context, false);
    }

    /**
     * Ignores null, so callers can pass a reader or stream that was never opened. Close failures
     * are logged, not thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Prefers the SIM country and accepts it only if it is exactly two letters, lowercased with
     * Locale.US. It falls back to the network country only when the phone type is not 2, the
     * TelephonyManager CDMA type. Otherwise it returns "".
     */
    private static String getUserCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String simCountry = tm.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) {
                    return simCountry.toLowerCase(Locale.US);
                } else if (tm.getPhoneType() != 2) {
                    String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        return networkCountry.toLowerCase(Locale.US);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getUserCountry() exception: " + e.toString());
        }
        return "";
    }
}
