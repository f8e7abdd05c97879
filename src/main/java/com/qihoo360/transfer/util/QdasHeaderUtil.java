/*
 * Builds one "key_value&key_value" string of device attributes: country, eMMC CID, system
 * properties, total storage and RAM in MB, and five MD5-hashed telephony identifiers. getTag is
 * the entry point and calls each helper once. Most helpers catch their own failures and return ""
 * or "0", so a missing field leaves an empty value instead of aborting. Anything that still
 * escapes, Exception or Error, makes getTag return "". Hidden platform APIs are reached by
 * reflection, and the class holds no state.
 */
package com.qihoo360.transfer.util;

import android.Manifest;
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

/**
 * 获取Qdas协议头字段工具类
 */
public class QdasHeaderUtil {

    private static final String TAG = "QdasHeaderUtil";

    /**
     * This is true only for the exact value "ME"; an unreadable property gives "" and so false.
     */
    private static boolean isPureME() {
        return "ME".equals(getProperty("ro.qiku.product.type"));
    }

    /**
     * 获取国家
     */
    private static String getUserCountry(Context context) {
        // The SIM's ISO code is preferred, and the network code is tried only on non-CDMA phones.
        // Only two-letter codes are accepted, lowercased with Locale.US so the result does not
        // depend on the default locale. Every other case yields "".
        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                final String simCountry = tm.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                    return simCountry.toLowerCase(Locale.US);
                } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                    String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null
                            && networkCountry.length() == 2) { // network country code is available
                        return networkCountry.toLowerCase(Locale.US);
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "getUserCountry() exception: " + e.toString());
        }
        return "";
    }

    /**
     * Anything thrown by close is swallowed, so cleanup in a finally block never replaces the
     * caller's result.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取总的存储空间大小，单位M
     */
    private static String getStorageSize() {
        try {
            // Only mount points that exist are summed. Block size and count are held as long
            // before multiplying, so 4096-byte blocks × 7,000,000 = 28,672,000,000 bytes does not
            // overflow.
            String[] pstrMountPoint = new String[]{"/system", Environment.getDataDirectory().getAbsolutePath(),
                    "/cache"};
            long mTotalSize = 0;
            for (String strMountPoint : pstrMountPoint) {
                final File file = new File(strMountPoint);
                if (file.exists()) {
                    final StatFs stat = new StatFs(strMountPoint);
                    final long blockSize = stat.getBlockSize();
                    final long totalBlocks = stat.getBlockCount();
                    mTotalSize += totalBlocks * blockSize;
                }
            }
            // Converts bytes to MB and truncates, e.g. 28,672,000,000 / 1,048,576 = 27343.75 →
            // "27343".
            return String.valueOf((int) (mTotalSize / 1024d / 1024d));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return "0";
        }
    }

    /**
     * 获取总内存，单位M
     **/
    private static String getTotalMemorySize() {
        // Only the first line of /proc/meminfo is read, expected as "MemTotal: <n> kB". An empty
        // file leaves totalRam at 0, so the result is "0".
        String path = "/proc/meminfo";
        String firstLine = null;
        long totalRam = 0;
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(path);
            br = new BufferedReader(fr, 8192);
            firstLine = br.readLine();
            if (firstLine != null) {
                // Token 1 is the kB figure; ×1024 gives bytes, and the return divides by 1024² to
                // get MB, e.g. 3,855,000 kB → 3764. Only IOException is caught here, so a
                // malformed line's parse exception reaches getTag and empties the whole tag.
                String totalRamString = firstLine.split("\\s+")[1];
                totalRam = Long.valueOf(totalRamString) * 1024;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return "0";
        } finally {
            closeQuietly(br);
        }
        return String.valueOf((int) (totalRam / 1024d / 1024d));
    }

    /**
     * Before Lollipop this returns true without checking. From Lollipop on, either of the two
     * permissions is enough.
     */
    public static boolean checkPhoneStatePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int perm = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int perm1 = context.checkCallingOrSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE");
            return perm == PackageManager.PERMISSION_GRANTED || perm1 == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Null or empty input gives "", so absent identifiers stay empty in the tag. Otherwise the
     * result is a 32-character lowercase hex digest of the string's bytes in the default charset.
     */
    private static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // 获取MessageDigest对象，参数为MD5字符串，表示这是一个MD5算法（其他类似）
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // update(byte[])方法，输入原数据
            // 类似StringBuilder对象的append()方法，追加模式，属于一个累计更改的过程
            instance.update(str.getBytes());
            // 通过digest()方法对传入的字节数组做出计算
            // 返回的是哈希值（二进制数据），对应的字节数组
            byte[] messageDigest = instance.digest();
            StringBuilder hexString = new StringBuilder();
            // 字节数组转换为 十六进制 数
            for (byte b : messageDigest) {
                // 负数先加256转为无符号值，小于16时补0，保证每个字节输出两位十六进制数
                int i = b;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(i));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取qm唯一标识
     */
    private static String[] getQm(Context context) {
        // All five slots start as "", so every qm field has a value even after an early return or
        // a failed lookup.
        String[] result = new String[5];
        for (int i = 0; i < 5; i++) {
            result[i] = "";
        }

        if (!checkPhoneStatePermission(context)) {
            Log.w(TAG, "Do not has  phone state permission");
            return result;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return result;
        }

        try {
            // Before Lollipop, only slot 0 is filled, from getDeviceId. From Lollipop on,
            // getImei(slot) is tried for slots 0–3. An exception from any reflective call skips
            // the remaining lookups, including the MEID in slot 4, while slots already filled keep
            // their values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Method getDeviceIdMethod = telephonyManager.getClass().getMethod("getDeviceId");
                String imei = (String) getDeviceIdMethod.invoke(telephonyManager);
                result[0] = md5(imei);
            } else {
                Class<?> cls = telephonyManager.getClass();
                Method getImeiMethod = cls.getMethod("getImei", int.class);
                result[0] = md5((String) getImeiMethod.invoke(telephonyManager, 0));
                result[1] = md5((String) getImeiMethod.invoke(telephonyManager, 1));
                result[2] = md5((String) getImeiMethod.invoke(telephonyManager, 2));
                result[3] = md5((String) getImeiMethod.invoke(telephonyManager, 3));
            }
            Method getMeidMethod = telephonyManager.getClass().getMethod("getMeid");
            String meid = (String) getMeidMethod.invoke(telephonyManager);
            result[4] = md5(meid);
        } catch (Exception e) {
            Log.e(TAG, "Exception is" + e.toString());
        }
        return result;
    }
    private static final String EMMC_ID_PATH = "/sys/block/mmcblk0/device/cid";

    /**
     * 获取emmc ID
     **/
    private static String getEmmcId() {

        // The file is read with a single read of at most 1024 bytes, decoded as UTF-8 and trimmed.
        // A missing file or a failed read gives "".
        File file = new File(EMMC_ID_PATH);
        String emmcId = "";
        if (file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = fin.read(bytes);
                if (len != -1) {
                    emmcId = new String(bytes, 0, len, "utf-8");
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
                closeQuietly(fin);
            }
        }
        return emmcId.trim();
    }

    /**
     * 获取系统属性值
     */
    private static String getProperty(String key) {
        try {
            // SystemProperties.get(key, "") is static and therefore invoked with a null receiver.
            // A key that is not set, or any reflection failure, gives "".
            final Class serviceManager = Class.forName("android.os.SystemProperties");
            final Method qkcGet = serviceManager.getMethod("get", String.class, String.class);
            return (String) qkcGet.invoke(null, key, "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * Same as getTag(context, false): the header is built without logging it.
     */
    public static String getTag(Context context) {
        return getTag(context, false);
    }

    public static String getTag(Context context, boolean showLog) {
        try {

            // A null context throws here, and the catch below turns that into "".
            context = context.getApplicationContext();
            String country = getUserCountry(context);
            if (TextUtils.isEmpty(country)) {
                country = "";
            }
            // 获取唯一标识emmc id
            String emmcId = getEmmcId();
            String version = getProperty("ro.qiku.version.release");
            String series = getProperty("ro.serialno");


            // On the "ME" product type, the CPU id is left empty.
            String cpuId = isPureME() ? "" : getProperty("ro.boot.cpuid");
            String storageSize = getStorageSize();
            String ramSize = getTotalMemorySize();
            String qm[] = getQm(context);
            String sid = "";


            // Fields always appear in this order: co, em, ve, se, cp, sid (always empty), rom,
            // ram, qm1–qm5. An example is "co_cn&em_…&sid_&rom_27343&ram_3764&qm1_…".
            String result = "co_" + country + "&em_" + emmcId + "&ve_" + version + "&se_" + series + "&cp_" + cpuId + "&sid_"
                    + sid + "&rom_" + storageSize + "&ram_" + ramSize + "&qm1_" + qm[0] + "&qm2_" + qm[1] + "&qm3_"
                    + qm[2] + "&qm4_" + qm[3] + "&qm5_" + qm[4];
            if (showLog) {
                Log.d(TAG, "Header tag is \n " + result);
            }
            return result;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }
}
