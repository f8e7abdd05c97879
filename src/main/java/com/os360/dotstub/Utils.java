/*
 * Static and instance helpers for a device-side component. They turn maps into JSON, format byte
 * counts and timestamps, and read system properties for the channel, project, low-RAM and OS-type
 * flags. They also gather device identifiers, location, cell and MAC data. Package checks combine
 * the package manager with content-provider queries: an app counts as installed if the package
 * manager knows it or the privacy-space provider lists it, and as frozen if either launcher
 * provider's freezerList contains it. The two OS-type flags are cached in static Boolean fields on
 * first use, and isLEVersion calls is360OS before reading its own property.
 */
package com.os360.dotstub;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.qihoo360.qikulog.Log;
import com.dalrira.android.content.aps.ApsManager;
import com.dalrira.android.content.aps.IApsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * System property read once by is360OS; public so callers can query the same key.
     */
    public static final String KEY_360_OS = "ro.build.uiversion";
    /**
     * Cache for is360OS: null until the first call, then holds the result for the life of the
     * process.
     */
    private static Boolean is360OS = null;
    /**
     * Cache for isLEVersion, filled on its first call and never reset.
     */
    private static Boolean isLE = null;
    public static String FILE_PATH;
    /**
     * Property read by getIsLowRamDev; only the trimmed value "1" marks a low-RAM device.
     */
    private static final String MODEL_DEVICES_LOW_RAM = "persist.qiku.perf_opt";
    /**
     * Property read by getChannelID, which substitutes "-1" when it is empty.
     */
    private static final String MODEL_DEVICES_CHANNEL_ID = "ro.vendor.channel.number";
    /**
     * First property tried by getProjectID before the release-version fallback.
     */
    private static final String MODEL_DEVICES_PROJECT_ID = "360OS_PROJECT_ID";
    // another key when MODEL_DEVICES_PROJECT_ID not exists
    private static final String MODEL_DEVICES_REL_VERSION = "ro.qiku.version.release";
    /** 隐私空间中已安装应用列表的URI */
    private final static String PRIVACY_URI = "content://com.dalrira.android.privacyspace.provider/privateapp";

    /**
     * Copies each entry into a new JSONObject, writing "" for null values and for values whose
     * toString is the text "null". For example, {a=null, b=5} becomes {"a":"","b":5}. A null map
     * returns null rather than an empty object.
     */
    public static JSONObject Map2Json(Map<String, Object> map)
            throws JSONException {
        if (map == null)
            return null;
        JSONObject json = new JSONObject();
        Set<Entry<String, Object>> entries = map.entrySet();
        for (Entry<String, Object> entry : entries) {
            if (entry.getValue() == null || ("null".equals(entry.getValue().toString())))
                json.put(entry.getKey(), "");
            else
                json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    public static JSONObject Bean2Json(Class beanClass, Object javabean) {
        JSONObject json = new JSONObject();
        return json;
    }

    private static void WriteSharedPreferences(Context context, String name,
                                               int mode) {
        SharedPreferences mSharedPrefrences = context.getSharedPreferences(
                name, 0);
        Editor mEditor = mSharedPrefrences.edit();
        mEditor.commit();
    }

    /**
     * Chooses the unit by the thresholds 2^20 and 2^30 bytes and formats with one decimal, so
     * anything under 1 MB is shown in KB. For example, 512 bytes gives "0.5KB" and 1572864 bytes
     * gives "1.5MB".
     */
    public static String calcSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < (1 << 20)) {
            return df.format(size / 1024f) + "KB";
        } else if (size < (1L << 30)) {
            return df.format(size / (1024f * 1024f)) + "MB";
        } else {
            return df.format(size / (1024f * 1024 * 1024)) + "GB";
        }
    }

    /**
     * Reports whole megabytes with no unit suffix. DecimalFormat rounds half-even, so 2621440
     * bytes (2.5 MB) gives "2".
     */
    public static String calcSizeMB(long size) {
        DecimalFormat df = new DecimalFormat("0");
        return df.format(size / (1024f * 1024f));
    }


    /**
     * Returns "" when the key is absent or getString throws. A null obj also ends in the catch,
     * which logs the key and yields "".
     */
    public String getObjectFromJson(JSONObject obj, final String key) {
        String result = "";
        try {
            if (obj.has(key)) {
                result = obj.getString(key);
            }
        } catch (Exception e) {
            Log.e("Utils", "[Utils][getObjectFromJson][key]" + key
                    + "[Exception]" + e);
        }
        return result;
    }


    /**
     * 判断应用是否再冰箱中
     */
    public boolean getItInFreezon(Context context, String packagename) {
        boolean ret = false;
        try {
            // Calls the launcher's provider method getFreezerList through ContentResolver.call;
            // the reply bundle carries package names under freezerList.
            Bundle mResult = context.getContentResolver().call(
                    Uri.parse("content://com.zenlalio.android.launcher3.InterfaceProvider"),
                    "getFreezerList", null, null);
            if (mResult != null) {
                ArrayList<String> tempList = mResult
                        .getStringArrayList("freezerList");
                if (tempList != null && tempList.size() > 0) {
                    for (String packageNameStr : tempList) {
                        // TextUtils.equals tolerates null entries in the list as well as a null
                        // packagename.
                        if (TextUtils.equals(packageNameStr, packagename)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.d("TransferActivity", e.toString());
        }

        // When the first provider throws, returns nothing or does not list the package, the second
        // launcher authority is asked through isInFreezer, so a listing in either provider reports
        // the app as frozen.
        if (ret == false) {
            ret = isInFreezer(context, packagename);

        }

        return ret;
    }


    // 查询冰箱列表中是否包含该应用
    public static boolean isInFreezer(Context context, String pkgName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                Bundle mResult = context.getContentResolver().call(
                        Uri.parse("content://com.dalrira.android.launcher3.InterfaceProvider"),
                        "getFreezerList", null, null);
                if (mResult != null) {
                    ArrayList<String> tempList = mResult
                            .getStringArrayList("freezerList");
                    if (tempList != null && tempList.size() > 0) {
                        int size = tempList.size();
                        for (int i = 0; i < size; i++) {
                            Log.d("CleanFilesBottomBar", " tempList.get(i) =  " + tempList.get(i));
                            if (pkgName.equals(tempList.get(i))) {
                                ret = true;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Log.d("CleanFilesBottomBar", e.toString());
                ret = false;
            }
            Log.d("CleanFilesBottomBar", " ret = " + ret);
        }

        return ret;
    }


    /**
     * getLaunchIntentForPackage returns null for a package that is not installed or has no
     * launcher activity, and the setFlags call then throws into the catch. The catch uses the
     * freezer check to choose between a frozen-app toast and a generic error toast.
     */
    public void openAppOnUI(Context mContext, String pkgName) {
        try {
            Intent LaunchIntent = mContext.getPackageManager()
                    .getLaunchIntentForPackage(pkgName);
            LaunchIntent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(LaunchIntent);
        } catch (Exception e) {
            boolean ret = getItInFreezon(mContext, pkgName);
            if (ret) {
                Toast.makeText(mContext, "应用被冷藏！请解冻后使用！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "open error ！", Toast.LENGTH_SHORT).show();
                Log.e("DownloadActivity", "Open App error " + pkgName);
            }
        }
    }

    /**
     * Same launch as openAppOnUI but without toasts. It returns false on any failure, including a
     * null launch intent.
     */
    public boolean openApp(Context context, String packageName) {
        try {
            Intent LaunchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            LaunchIntent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(LaunchIntent);
            return true;
        } catch (Exception e) {
            Log.e("Utils", "[Exception]" + e);
            return false;
        }
    }


    /**
     * Formats epoch milliseconds in the device default time zone; a new formatter per call avoids
     * sharing SimpleDateFormat across threads. For example, 0 gives "1970-01-01 00:00:00" when the
     * zone is UTC.
     */
    public static String formatTimeString(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(time);
    }


    /**
     * get internal sdcard top directory
     */
    public static String getInnerSDCardPath() {
        File file = Environment.getExternalStorageDirectory();
        return file.getPath();
    }

    /**
     * Returns null when the path is empty or does not exist, a DiskStat of 0/0 when StatFs throws,
     * and byte counts otherwise.
     */
    public static DiskStat getDiskCapacity(String path) {
        DiskStat diskStat = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                File dir = new File(path);
                if (dir.exists()) {
                    StatFs stat = new StatFs(dir.getAbsolutePath());
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    long availableBlocks = stat.getAvailableBlocks();
                    // Blocks not available to the app count as used. With 4096-byte blocks, 1000
                    // total and 250 available, used is 3,072,000 bytes and total is 4,096,000
                    // bytes.
                    long used = totalBlocks - availableBlocks;
                    used *= blockSize;
                    long total = totalBlocks * blockSize;
                    diskStat = new DiskStat(used, total);
                }
            }
        } catch (Exception e) {
            diskStat = new DiskStat(0, 0);
        }

        return diskStat;
    }

    public static boolean getIsLowRamDev() {
        String temp = "";
        boolean ret = false;
        temp = SystemProperties.get(MODEL_DEVICES_LOW_RAM, "");
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.trim();
        }
        // A missing property reads as "", so the result is false unless the trimmed value is
        // exactly "1".
        ret = TextUtils.equals("1", temp);
        return ret;
    }

    /**
     * 从系统获取
     */
    public static String getChannelID() {
        String temp = "";
        temp = SystemProperties.get(MODEL_DEVICES_CHANNEL_ID, "");
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.trim();
        }
        // A property holding only whitespace trims to "" and also becomes "-1".
        if (TextUtils.isEmpty(temp)) {
            temp = "-1";
        }
        return temp;
    }

    /**
     * When the project property is empty, falls back to the text after the last dot of the
     * release-version property. For example, "2.1.7" gives "7". A version with no dot, or with
     * only a leading dot as in ".7", is kept whole, and one ending in a dot leaves "" and so "-1".
     */
    public static String getProjectID() {
        String temp = "";
        temp = SystemProperties.get(MODEL_DEVICES_PROJECT_ID, "");
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.trim();
        }
        if (TextUtils.isEmpty(temp)) {
            temp = SystemProperties.get(MODEL_DEVICES_REL_VERSION, "");
            if (!TextUtils.isEmpty(temp)) {
                int position = temp.lastIndexOf(".");
                if (position > 0) {
                    temp = temp.substring(position + 1);
                }
                if (!TextUtils.isEmpty(temp)) {
                    temp = temp.trim();
                }
            }

        }
        if (TextUtils.isEmpty(temp)) {
            temp = "-1";
        }
        return temp;
    }

    /**
     * Decides by the current display width in pixels: 640 or less counts as low, and so does
     * exactly 720 by 1440. The width follows the current orientation, so a rotated display reports
     * its long side as the width.
     */
    public boolean isLowWithScreen(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int widthPixel = metrics.widthPixels;
        if (widthPixel <= 640) {
            return true;
        } else if ((widthPixel == 720) && (metrics.heightPixels == 1440)) {
            return true;
        }
        return false;
    }


    /**
     * 判断该packageName是否是装到隐私空间
     *
     * @return true if installed in safety space，otherwise false
     */
    public static boolean isInstalledInSafetySpace(String packageName) {
        boolean api = false;
        if (!TextUtils.isEmpty(packageName)) {
            //调用sdk接口判断是否在隐私空间中
            IApsManager mManager = ApsManager.getDefault();
            try {
                // Any exception from the manager call leaves the result false; empty names skip
                // the call entirely.
                api = mManager.isPackageInSafeSpace(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return api;
    }


    /**
     * Never requests updates and returns only a cached fix. It tries the network provider first,
     * then the best enabled provider chosen by the criteria. The result is null when neither has a
     * fix, when location permission is missing, or when no provider is enabled, because the null
     * provider name makes the call throw into the Throwable catch.
     */
    public Location doStartGeoTask(Context mContext) {
        try {
            LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setBearingRequired(false);
            Location location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                return location;
            }
            String provider = locManager.getBestProvider(criteria, true);
            location = locManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        } catch (Throwable e) {
            Log.e("Utils", "[doStartGeoTask][Throwable]" + e);
        }
        return null;
    }

    /**
     * A null location geocodes the point 0,0. At most one address is requested, and its city name
     * is taken from the locality or, on API 27 and later, from the sub-admin area when that is
     * set. An IOException from a geocoder without a backend leaves the list null and the result
     * "".
     */
    public String updateWithLocation(Context context, Location location) {
        double lat = 0.0d;
        double lng = 0.0d;
        String mCity = "";
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }

        Geocoder gc = new Geocoder(context); // 地理位置编码
        List<Address> addresses = null;
        try {
            addresses = gc.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                String addresString = address.getLocality();  // 市
                // From API 27 on, the sub-admin area, when set, replaces the locality.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && address.getSubAdminArea() != null) {
                    addresString = address.getSubAdminArea(); //获得市级信息
                }
                Log.i("DotStub", "[Utils][address]" + addresString);
                if (addresString != null) {
                    mCity = mCity + addresString;
                }
            }
        }
        if (mCity.length() != 0) {
            try {
                // Names made only of ASCII letters are kept as they are. Any other name, such as
                // one containing a space or CJK characters, loses its last character, so a
                // two-character name keeps one.
                if (!mCity.matches("[a-zA-Z]+")) {
                    mCity = mCity.substring(0, mCity.length() - 1);
                } else {
                    Log.i("DotStub", "[cityName.matches]");
                }
            } catch (Throwable e) {
                Log.i("DotStub", "[Utils][address][matches][err]" + e.getMessage());
                mCity = mCity.substring(0, mCity.length() - 1);
            }

        }

        return mCity;

    }

    /**
     * Builds "mcc,mnc,lac,cid," with a trailing comma from the numeric operator string, whose
     * first three characters are the MCC and the rest the MNC. For example, "12345" gives mcc 123
     * and mnc 45; parsing drops leading zeros, so an MNC "05" becomes 5. Returns null when the
     * operator string is short or non-numeric or the cell location is not a GsmCellLocation, since
     * the parse or cast throws and is caught.
     */
    public String getCellLocation(TelephonyManager telephonyManager) {
        String value = null;
        try {
            String inf = telephonyManager.getNetworkOperator();
            int mcc = Integer.parseInt(inf.substring(0, 3));
            int mnc = Integer.parseInt(inf.substring(3));
            GsmCellLocation mGCL = (GsmCellLocation) telephonyManager
                    .getCellLocation();
            value = mcc + "," + mnc + "," + mGCL.getLac() + "," + mGCL.getCid()
                    + ",";
            Log.i("Utils", "[getCellLocation]" + value);
        } catch (Throwable e) {
            Log.e("Utils", "[getCellLocation][Throwable]" + e);
        }
        return value;
    }

    /**
     * 获取设备的标识m2
     * <p>
     * md5(deviceid+androidid+serialnumber)
     */
    public static String getM2(Context mContext) {
        String m2 = "";

        // Any failure, such as missing phone-state permission on getDeviceId, returns "", because
        // m2 starts empty and the catch leaves it so.
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            String deviceId = "";
            if (tm != null) {
                deviceId = tm.getDeviceId() == null ? "" : tm
                        .getDeviceId();
            }

            // String concatenation turns a null ANDROID_ID or serial into the text "null", so a
            // hash is still produced.
            String str = deviceId
                    + Settings.System.getString(
                    mContext.getContentResolver(),
                    Settings.System.ANDROID_ID) + getDeviceSerial();
            m2 = Utils.md5(str);
            Log.i("DeviceInfo", "M2:" + m2);

            if (TextUtils.isEmpty(m2)) {
                m2 = "";
            }
        } catch (Throwable e) {
            Log.e("Utils", "[getM2][Exception]" + e);
        }

        return m2;
    }

    /**
     * Builds the same concatenation that getM2 hashes, so md5 of this result equals getM2 whenever
     * both succeed.
     */
    public static String getM2WithoutMD5(Context mContext) {
        String m2 = "";

        try {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String deviceId = "";
            if (tm != null) {
                deviceId = tm.getDeviceId() == null ? "" : tm
                        .getDeviceId();
            }

            m2 = deviceId
                    + Settings.System.getString(
                    mContext.getContentResolver(),
                    Settings.System.ANDROID_ID) + getDeviceSerial();

            Log.i("DeviceInfo", "M2:" + m2);

            if (TextUtils.isEmpty(m2)) {
                m2 = "";
            }
        } catch (Throwable e) {
            Log.e("Utils", "[getM2][Exception]" + e);
        }

        return m2;
    }

    /**
     * Hashes the bytes in the platform default charset and writes each of the 16 digest bytes as
     * two lowercase hex digits, giving 32 characters. Masking with 0xff maps negative bytes to
     * 0–255, and the zero padding keeps 0x0a as "0a" rather than "a". Returns "" if MD5 is
     * unavailable, and a null text throws.
     */
    public static String md5(String text) {
        String output = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());
            byte[] temp = md5.digest();
            StringBuffer buf = new StringBuffer(64);
            for (int i = 0; i < temp.length; i++) {
                int d = temp[i] & 0xff;
                if (d < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(d));
            }
            output = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return output;
    }

    @SuppressWarnings("rawtypes")
    private static String getDeviceSerial() {
        String strSerial = null;
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", new Class[]{
                    String.class});
            strSerial = (String) method.invoke(systemPropertiesClass, new Object[]{
                    "ro.serialno"});

        } catch (Exception e) {
            e.printStackTrace();
            strSerial = null;
        }
        return strSerial;
    }

    /**
     * Parses an APK file on disk without installing it. When the file cannot be parsed,
     * getPackageArchiveInfo gives null and reading versionName throws into the catch, so the
     * result stays "". A manifest without versionName returns null.
     */
    public String getAppInfo(String apkPath, Context context) {
        PackageInfo pi = null;
        String version = "";
        try {
            pi = context.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            version = pi.versionName;
        } catch (Throwable e) {
            Log.e("Utils", "[getAppInfo][Throwable]" + e);
        }
        return version;
    }

    /**
     * dp转化成px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 gives
        // 15, and 3dp gives (int)5.0 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Asks only the package manager, so an app listed only by the privacy-space provider counts as
     * not installed here, unlike with isInstalled.
     */
    public boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        boolean ret = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packagename, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Matches on the language code ending in "zh". A null context or any failure gives false.
     */
    private boolean isZh(Context context) {
        boolean ret = false;
        if (context != null) {
            try {
                Locale locale = context.getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                if (language.endsWith("zh")) {
                    ret = true;
                }
            } catch (Throwable e) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Has three outcomes: the value, "" when get returns null, or null when reflection fails.
     * Callers must therefore treat null apart from empty.
     */
    public static String getAndroidOsSystemProperties(String key) {
        String ret;
        try {
            Class<?> SystemProperties = Class
                    .forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get",
                    new Class[]{String.class});
            Object[] args = new Object[1];
            args[0] = new String(key);
            ret = (String) get.invoke(SystemProperties, args);
            if (ret == null) {
                ret = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;

    }

    /**
     * Runs cat on the wlan0 sysfs address file and joins all trimmed output lines. Returns "" when
     * starting the process or reading its output throws.
     */
    public static String getMac() {
        String strMac = "";
        StringBuilder strMacBf = new StringBuilder();
        try {
            Process proc = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(proc.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String s;

            while ((s = input.readLine()) != null) {
                strMacBf.append(s.trim());
            }
            input.close();
            strMac = strMacBf.toString();
        } catch (Throwable e) {
            Log.e("Utils", "[getMac][Throwable]" + e);
        }
        return strMac;
    }

    /**
     * A device not detected as that OS always counts as LE. Otherwise it is LE only when the
     * product type property equals "LE". The unsynchronized null check may let concurrent first
     * calls both compute, and they store the same value.
     */
    public static boolean isLEVersion() {
        if (isLE == null) {
            if (!is360OS()) {
                isLE = true;
            } else {
                String version = SystemProperties.get("ro.qiku.product.type");
                if ("LE".equals(version)) {
                    isLE = true;
                } else {
                    isLE = false;
                }
            }
        }
        return isLE;
    }

    public static boolean is360Brand() {
        // The first brand name is compared case-sensitively and the second ignoring case.
        if ("360".equals(Build.BRAND) || "qiku".equalsIgnoreCase(Build.BRAND)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean is360OS() {
        if (is360OS == null) {
            String build_version = SystemProperties.get(KEY_360_OS);
            // True only when the UI version property is non-empty and contains the fixed marker
            // text; the result is then cached.
            is360OS = (!TextUtils.isEmpty(build_version) && build_version.contains("360"));
        }
        return is360OS;
    }

    /**
     * Empty or null names return false before any lookup. Otherwise the package manager is asked
     * first and the privacy-space provider only when that lookup fails.
     */
    public boolean isInstalled(Context context, String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return false;
        }
        return isAppInstalledAll(context, packagename);
    }

    private boolean isAppInstalledAll(Context context, String packageName) {
        PackageInfo packageInfo;
        boolean ret = false;
        try {
            // NameNotFoundException for an unknown package is caught and turned into a null
            // packageInfo, which triggers the provider lookup.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }

        if (packageInfo == null) {
            ret = isPrivAppInstalled(context, packageName);
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Queries the privacy-space provider for rows whose packagename column equals the name, passed
     * as a bound selection argument; any row means installed. A null cursor or a query exception
     * gives false, and the cursor is closed in finally on every path.
     */
    private boolean isPrivAppInstalled(Context context, String packageName) {
        boolean mBoolean = false;
        Cursor cursor = null;
        String[] projection = new String[]{"packagename"};
        String selection = "packagename=?";
        String[] list = new String[]{packageName};
        ContentResolver cr = context.getContentResolver();
        try {
            cursor = cr.query(Uri.parse(PRIVACY_URI),
                    projection,
                    selection,
                    list,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                mBoolean = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return mBoolean;
    }


    /**
     * Copies the whole source into the target through a single transferTo call; FileOutputStream
     * creates the target or truncates an existing one. Errors are printed rather than thrown, and
     * the method returns normally either way.
     */
    public static void fileChannelCopy(File s, File t) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fis = new FileInputStream(s);
            fos = new FileOutputStream(t);
            in = fis.getChannel();//得到对应的文件通道
            out = fos.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a stream also closes its channel, and closing an already closed channel
            // returns at once.
            try {
                if (fis != null) fis.close();
                if (in != null) in.close();
                if (fos != null) fos.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Byte counts produced by getDiskCapacity; both are 0 when StatFs failed.
     */
    public static class DiskStat {
        public long used;
        public long total;

        public DiskStat(long used, long total) {
            this.used = used;
            this.total = total;
        }

    }
}
