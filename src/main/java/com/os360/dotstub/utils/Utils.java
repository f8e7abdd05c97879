/*
 * Gathers static and instance helpers for an Android client: JSON from maps, byte-size and time
 * formatting, file copying, MD5 hex digests, system-property checks for build flavour, channel,
 * project and low-RAM flags, network, location and cell lookups, device identifiers, screen and
 * disk measurements, and app launching with freezer and safe-space checks. The two flavour checks
 * cache their answers in static Boolean fields, and isLEVersion calls is360OS first, so each
 * property is read once per process. getM2 feeds concatenated device identifiers through md5. When
 * a launch fails, openAppOnUI asks getItInFreezon, which falls back to isInFreezer, to pick the
 * toast it shows. Most methods catch their own exceptions and return an empty string, false, null
 * or zeros instead of throwing.
 */
package com.os360.dotstub.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = "Utils";

    public static String FILE_PATH;
    private static final String PRIVACY_URI = "content://com.dalrira.android.privacyspace.provider/privateapp";

    /**
     * Lazily filled caches for isLEVersion and is360OS, where null means not yet computed; no
     * locking is used, so two first calls may both compute, each storing the same result.
     */
    private static Boolean isLE;
    private static Boolean is360OS;

    public static JSONObject Bean2Json(Class object, Object jsonBean) {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    /**
     * Copies each entry into a new JSONObject, turning null values and values whose toString is
     * the literal "null" into empty strings, so {a=null, b=5} becomes {"a":"","b":5}. A null map
     * gives null, while a JSONException from put, such as for a NaN Double or a null key, reaches
     * the caller.
     */
    public static JSONObject Map2Json(Map<String, Object> map) throws JSONException {
        if (map == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (null == entry.getValue() || "null".equals(entry.getValue().toString())) {
                jsonObject.put(entry.getKey(), "");
            } else {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }
        return jsonObject;
    }

    private static void WriteSharedPreferences(Context context, String keyname, int keyvalue) {
        SharedPreferences wordspref = context.getSharedPreferences(
                keyname,
                Context.MODE_PRIVATE);
        wordspref.edit().commit();
    }

    /**
     * Picks KB, MB or GB so the number stays below 1024 of the next unit and formats it with one
     * decimal: 1536 bytes gives 1.5KB and 5,242,880 gives 5.0MB. Sizes under 1024 still report in
     * KB, so 512 gives 0.5KB; DecimalFormat follows the default locale, so the decimal separator
     * may be a comma.
     */
    public static String calcSize(long size) {
        if (size < 1024 * 1024) {
            float num = size / 1024.0f;
            return new DecimalFormat("0.0").format(num) + "KB";
        }
        if (size < 1024 * 1024 * 1024) {
            float num = size / 1024.0f / 1024.0f;
            return new DecimalFormat("0.0").format(num) + "MB";
        }
        float num = size / 1024.0f / 1024.0f / 1024.0f;
        return new DecimalFormat("0.0").format(num) + "GB";
    }


    /**
     * Same megabyte conversion as calcSize but without a unit suffix, so 1,572,864 bytes gives
     * "1.5".
     */
    public static String calcSizeMB(long size) {
        return new DecimalFormat("0.0").format(size / 1024.0f / 1024.0f) ;
    }


    /**
     * Opens s for reading and t for writing, which empties any existing t, then asks transferTo to
     * move in.size() bytes across. IOExceptions, including a missing source or an unwritable
     * target, are printed and swallowed, so the caller gets no signal whether the copy happened.
     */
    public static void fileChannelCopy(File s, File t) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();
            out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a stream also closes its channel, so the later channel close on each pair
            // does nothing more.
            try {
                if (fi != null) {
                    fi.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone, e.g. 0 under UTC gives 1970-01-01
     * 00:00:00; a new formatter per call means no SimpleDateFormat instance is shared between
     * threads.
     */
    public static String formatTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }

    /**
     * True only when the KEY_360_OS property is non-empty and contains the substring "360"; the
     * first answer is stored in the static field and reused.
     */
    public static boolean is360OS() {
        if (is360OS == null) {
            String uiVersion = SystemProperties.get(KEY_360_OS);
            is360OS =  !TextUtils.isEmpty(uiVersion) && uiVersion.contains("360");
        }
        return is360OS;
    }

    /**
     * Returns true whenever is360OS is false, and otherwise only when the product-type property
     * equals exactly "LE"; cached the same way as is360OS.
     */
    public static boolean isLEVersion() {
        if (isLE == null) {
            if (!is360OS()) {
                isLE = true;
            } else {
                String productType = SystemProperties.get("ro.qiku.product.type");
                if ("LE".equals(productType)) {
                    isLE = true;
                } else {
                    isLE = false;
                }
            }
        }
        return isLE;
    }

    // 区分版本： LE 或者360oS
    public static final String KEY_360_OS = "ro.build.uiversion";

    /**
     * Compares Build.BRAND case-sensitively with "360" and case-insensitively with the second
     * brand string.
     */
    public static boolean is360Brand() {
        if ("360".equals(Build.BRAND)) {
            return true;
        }
        // 奇酷 os 版本
        if ("qiku".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        return false;
    }
    /**
     * Returns false with no active network: getActiveNetworkInfo then yields null and the
     * resulting NullPointerException is caught, as it is for a null connectivity service.
     */
    public static boolean isAvalible(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo network = connectivity.getActiveNetworkInfo();
            return network.isAvailable();

        } catch (NullPointerException npe) {
            return false;
        }
    }

    /**
     * Only the exact lowercase value "true" of debug.reaper.test turns test mode on; "TRUE" or "1"
     * leave it off, and a failed property read is logged and treated as off.
     */
    public static boolean isTestMode() {
        boolean testMode = false;
        try {
            String testProp = SystemProperties.get("debug.reaper.test");
            if(!TextUtils.isEmpty(testProp) && testProp.equals("true")) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG,"isTestMode error is  "+ e.getMessage());
        }
        return testMode;
    }
    /**
     * Uses endsWith, so any language code ending in "zh" counts; a null context or any Throwable
     * while reading the configuration gives false.
     */
    private boolean isZh(Context context) {
        if (context==null)
            return false;
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            return (language.endsWith("zh"))?true:false;
        }catch (Throwable pe){
            return false;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits, giving 32 characters. It returns "" only if MD5 is
     * unavailable; a null input throws NullPointerException to the caller.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte digestBytes [] = digest.digest();
            StringBuffer stringBuffer = new StringBuffer(64);

            for(int i = 0; i < digestBytes.length; ++i) {
                // Masking with 255 maps signed bytes into 0..255, so -1 becomes 255 and prints as
                // "ff" rather than "ffffffff"; values below 16, such as 0x0A, get the leading zero
                // above and print as "0a".
                int c = digestBytes[i] & 255;
                if(c < 16) {
                    stringBuffer.append("0");
                }

                stringBuffer.append(Integer.toHexString(c));
            }

            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Runs cat on the wlan0 address file and joins every trimmed output line; an absent file
     * yields "" because cat writes errors only to stderr, and any failure leaves "" as well.
     */
    public static String getMac() {
        String macAddress = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line;
            while ((line = input.readLine()) != null) {
                macAddress += line.trim();
            }
            input.close();
        } catch (Throwable ex) {
            Log.e(TAG, "[getMac][Throwable]" + ex);
        }
        return macAddress;
    }

    /**
     * Prefers the network provider's last known fix and only on null asks for the best enabled
     * provider matching the criteria. No new fix is requested, so the result may be stale. If no
     * provider is enabled, getBestProvider returns null, the following call throws, and the catch
     * leaves null; a missing permission ends the same way.
     */
    public Location doStartGeoTask(Context mContext) {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setBearingRequired(false);
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                return location;
            }
            String provider = manager.getBestProvider(criteria, true);
            location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        } catch (Throwable ex) {
            Log.e(TAG, "[doStartGeoTask][Throwable]" + ex);
        }
        return location;
    }

    /**
     * Builds "mcc,mnc,lac,cid," with a trailing comma, taking the first three operator digits as
     * MCC and the rest as MNC: operator "31026" with LAC 4321 and CID 98765 gives
     * "310,26,4321,98765,". parseInt drops leading zeros, so MNC "01" becomes 1. A short operator
     * string, a non-GSM cell location (ClassCastException) or a null location all leave "".
     */
    public String getCellLocation(TelephonyManager manager) {
        String cellValue = "";
        try {
            String operator = manager.getNetworkOperator();
            int mcc = Integer.parseInt(operator.substring(0, 3));
            int mnc = Integer.parseInt(operator.substring(3));
            GsmCellLocation location = (GsmCellLocation) manager.getCellLocation();
            int lac = location.getLac();
            int cellid = location.getCid();
            cellValue = String.valueOf(mcc) + "," + String.valueOf(mnc) + "," +
                    String.valueOf(lac) + "," + String.valueOf(cellid) + ",";
            Log.i(TAG, "[getCellLocation]" + cellValue);
        } catch (Throwable ex) {
            Log.e(TAG, "[getCellLocation][Throwable]" + ex);
        }
        return cellValue;
    }

    /**
     * Reverse-geocodes at most one address; a null location is looked up at 0.0, 0.0. Each address
     * adds its locality, or from API 27 on its sub-admin area, and null parts are skipped.
     * Geocoder IOExceptions are printed and leave an empty result.
     */
    public String updateWithLocation(Context mContext, Location location) {
        String cityName = "";
        double lat = 0.0;
        double lng = 0.0;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        List<Address> addList = null;
        try {
            Geocoder ge = new Geocoder(mContext);
            addList = ge.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                Address ad = addList.get(i);
                String temp = ad.getLocality();
                // SDK 27 及以上改用 SubAdminArea，否则用 locality
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                    temp = ad.getSubAdminArea();
                }
                Log.i("DotStub", "[Utils][address]" + temp);
                if (temp != null) {
                    cityName += temp;
                }
            }
        }
        // A name made only of ASCII letters is returned whole; any other non-empty name loses its
        // final character, so "北京市" becomes "北京" and "New York" becomes "New Yor".
        if (cityName.length() != 0) {
            try {
                if (cityName.matches("[a-zA-Z]+")) {
                    Log.i("DotStub", "[cityName.matches]");
                    return cityName;
                }
            } catch (Throwable err) {
                Log.i("DotStub", "[Utils][address][matches][err]" + err.getMessage());
            }
            cityName = cityName.substring(0, cityName.length() - 1);
            return cityName;
        } else {
            return cityName;
        }
    }

    /**
     * Returns "" for a missing key or a null object (the NullPointerException is caught);
     * getString converts non-string values, so a number 5 comes back as "5".
     */
    public String getObjectFromJson(JSONObject jsonObject, String key) {
        String outString = "";
        try {
            if (jsonObject.has(key)) {
                outString = jsonObject.getString(key);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Utils][getObjectFromJson][key]" + key + "[Exception]" + e);
        }
        return outString;
    }

    /**
     * 判断是否为低分辨率屏幕
     */
    public boolean isLowWithScreen(Context context) {
        // Metrics follow the current orientation, so a 720x1440 panel held in landscape reports
        // 1440x720 and is not matched. Any width up to 640 counts as low, plus exactly 720x1440;
        // 720x1280 is not low.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels<=640){
            return true;
        }else{
            if (dm.widthPixels==720 && dm.heightPixels==1440) {
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * 通过包名打开应用程序
     *
     * @param mContext
     * @param pkgName  包名
     * @return YES表示成功启动应用程序
     */
    public boolean openApp(Context mContext, String pkgName) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity, so setFlags throws NullPointerException and the method returns false.
        // NEW_TASK lets a non-activity context start the activity.
        try {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[Exception]" + e);
        }
        return false;
    }

    /**
     * Launches like openApp, but on failure checks getItInFreezon and shows either a long toast
     * saying the app is frozen and must be unfrozen first, or a short open-error toast.
     * Toast.makeText needs a thread with a Looper, so call this from the main thread.
     */
    public void openAppOnUI(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (getItInFreezon(context, packageName)) {
                Toast.makeText(context,"应用被冷藏！请解冻后使用！",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "open error ！", Toast.LENGTH_SHORT).show();
                Log.e("DownloadActivity","Open App error " + packageName );
            }
        }
    }


    /**
     * Concatenates the telephony device id (empty when null), ANDROID_ID and
     * Device.getDeviceSerial(), then returns their 32-character MD5 hex. A null ANDROID_ID is
     * appended as the text "null". Without phone-state permission getDeviceId throws
     * SecurityException, which is caught, so the result stays "".
     */
    public static String getM2(Context context) {
        String m2 = "";
        try {
            String tmpDeviceID = "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tmpDeviceID = tm.getDeviceId() == null ? "" : tm.getDeviceId();
            }
            String androidid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serialid = Device.getDeviceSerial();

            String dataStr = tmpDeviceID + androidid + serialid;
            m2 = Utils.md5(dataStr);
            Log.i("DeviceInfo", "M2:" + m2);
            m2 = TextUtils.isEmpty(m2) ? "" : m2;
        } catch (Throwable ex) {
            Log.e(TAG, "[getM2][Exception]" + ex);
        }
        return m2;
    }

    /**
     * Same concatenation as getM2 without hashing, so the raw joined identifiers are both logged
     * and returned.
     */
    public static String getM2WithoutMD5(Context context) {
        String m2 = "";
        try {
            String tmpDeviceID = "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tmpDeviceID = tm.getDeviceId() == null ? "" : tm.getDeviceId();
            }
            String androidid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serialid = Device.getDeviceSerial();

            String dataStr = tmpDeviceID + androidid + serialid;
            m2 = dataStr;
            Log.i("DeviceInfo", "M2:" + m2);
            m2 = TextUtils.isEmpty(m2) ? "" : m2;
        } catch (Throwable ex) {
            Log.e(TAG, "[getM2][Exception]" + ex);
        }
        return m2;
    }




    /**
     * Trims the channel property and returns "-1" when it is unset or only whitespace, so callers
     * always get a non-empty string.
     */
    public static String getChannelID() {
        String channelID = SystemProperties.get(MODEL_DEVICES_CHANNEL_ID, "");
        if (!TextUtils.isEmpty(channelID)) {
            channelID = channelID.trim();
        }
        return TextUtils.isEmpty(channelID) ? "-1" : channelID;
    }

    /**
     * 获取机型项目号：优先读取 360OS_PROJECT_ID，
     * 为空时取 ro.qiku.version.release 最后一个 "." 之后的部分
     **/
    public static String getProjectID() {
        String projectID = SystemProperties.get(MODEL_DEVICES_PROJECT_ID, "");
        if (!TextUtils.isEmpty(projectID)) {
            projectID = projectID.trim();
        }
        if (TextUtils.isEmpty(projectID)) {
            // 从版本信息 ro.qiku.version.release 中获取项目号
            String version = SystemProperties.get(MODEL_DEVICES_REL_VERSION, "");
            if (!TextUtils.isEmpty(version)) {
                projectID = version;
                // E.g. version "V1.2.AB7" gives "AB7"; with no dot, or a dot only at index 0, the
                // whole version is kept, and a trailing dot leaves "" so the method returns "-1".
                int index = version.lastIndexOf(".");
                if (index > 0) {
                    projectID = version.substring(index + 1);
                }
                if (!TextUtils.isEmpty(projectID)) {
                    projectID = projectID.trim();
                }
            }
        }
        return TextUtils.isEmpty(projectID) ? "-1" : projectID;
    }

    // 机型相关系统属性
    private static final String MODEL_DEVICES_LOW_RAM = "persist.qiku.perf_opt";
    private static final String MODEL_DEVICES_PROJECT_ID = "360OS_PROJECT_ID";
    private static final String MODEL_DEVICES_REL_VERSION = "ro.qiku.version.release";
    private static final String MODEL_DEVICES_CHANNEL_ID = "ro.vendor.channel.number";

    /**
     * 判断当前手机是否是低内存机型
     *
     * @return true : 低内存 false: 正常
     */
    public static boolean getIsLowRamDev() {
        String isLowRam = SystemProperties.get(MODEL_DEVICES_LOW_RAM, "");
        if (!TextUtils.isEmpty(isLowRam)) {
            isLowRam = isLowRam.trim();
        }
        // Only the trimmed value "1" counts as low RAM; "true", "2" or an unset property mean a
        // normal device.
        if (TextUtils.equals("1", isLowRam)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the primary external storage path from Environment; the path is returned whether or
     * not that storage is mounted.
     */
    public static String getInnerSDCardPath() {
        File f = Environment.getExternalStorageDirectory();
        String externalPath = f.getPath();
        return externalPath;
    }

    /**
     * Reports used and total bytes of the filesystem holding path, with used = (total − available)
     * × block size: 4096-byte blocks, 1000 total and 250 available give used 3,072,000 and total
     * 4,096,000. Available blocks exclude those reserved from apps, so reserved space counts as
     * used. An empty or nonexistent path gives null, but a StatFs failure gives DiskStat(0, 0), so
     * callers must handle both.
     */
    public static DiskStat getDiskCapacity(String path) {
        long availableBlocks = 0;
        long blockSize = 0;
        long totalBlocks = 0;
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File f = new File(path);
            if (!f.exists()) {
                return null;
            }
            StatFs stat = new StatFs(f.getAbsolutePath());
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            availableBlocks = stat.getAvailableBlocks();
            return new DiskStat((totalBlocks - availableBlocks) * blockSize, totalBlocks * blockSize);
        } catch (Exception e) {
            return new DiskStat(0, 0);
        }
    }

    /**
     * Holder for the byte counts built by getDiskCapacity; fields are public and can be changed by
     * callers.
     */
    public static class DiskStat{
        public long used;
        public long total;
        public DiskStat(long used,long total){
            this.used = used;
            this.total = total;
        }
    }

    /**
     * Calls getFreezerList on the first launcher provider and returns true on an exact match in
     * its "freezerList" strings. With no match, no bundle, no list or an exception, it falls
     * through to isInFreezer, which asks a second provider authority, so a package counts as
     * frozen if either provider lists it.
     */
    public boolean getItInFreezon(Context context,String packageName){
        try {
            final String AUTHORITY_FREEZER = "content://com.zenlalio.android.launcher3.InterfaceProvider";
            final String METHOD_NAME_GET_FREEZER = "getFreezerList";
            Uri uri = Uri.parse(AUTHORITY_FREEZER);
            ContentResolver contentResolver = context.getContentResolver();
            Bundle data = contentResolver.call(uri, METHOD_NAME_GET_FREEZER, null, null);
            ArrayList<String> tempList = null;
            if (data != null && (tempList = data
                    .getStringArrayList("freezerList")) != null) {
                if (tempList.size() > 0) {
                    for (String tempPkg : tempList) {
                        if (TextUtils.equals(tempPkg,packageName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("TransferActivity", e.toString());
        }
        return isInFreezer(context,packageName);
    }

    /**
     * Null or empty names are never frozen. Scans the second provider's freezerList, logging each
     * entry and stopping at the first equal name. An unknown authority makes call throw
     * IllegalArgumentException, which is caught and leaves false.
     */
    public static boolean isInFreezer(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean ret = false;
        try {
            Uri uri = Uri.parse("content://com.dalrira.android.launcher3.InterfaceProvider");
            ContentResolver contentResolver = context.getContentResolver();
            Bundle data = contentResolver.call(uri, "getFreezerList", null, null);
            ArrayList<String> tempList = null;
            if (data != null && (tempList = data
                    .getStringArrayList("freezerList")) != null) {
                if (tempList.size() > 0) {
                    for (int i = 0, size = tempList.size(); i < size; i++) {
                        Log.d("CleanFilesBottomBar", " tempList.get(i) =  " + tempList.get(i));
                        if (pkgName.equals(tempList.get(i))) {
                            ret = true;
                            break;
                        } else {
                            ret = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("CleanFilesBottomBar", e.toString());
        }
        Log.d("CleanFilesBottomBar", " ret = " + ret);
        return ret;
    }

    /**
     * Delegates the lookup to the manager from ApsManager.getDefault(); an empty name gives false,
     * and any exception thrown by isPackageInSafeSpace is printed and also gives false.
     */
    public static boolean isInstalledInSafetySpace(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        IApsManager apsManager = ApsManager.getDefault();
        try {
            return apsManager.isPackageInSafeSpace(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
