/*
 * Collects stateless helpers for the transfer app: hex and MD5 digests, parsing that falls back to
 * -1, device identifiers, reads of system properties, package and install checks, size formatting,
 * and sampled uploads of log files. Most methods are static and stand alone, and failures are
 * mostly swallowed in favour of a fallback value. Several methods reach the application through
 * the TransferApplication or FastTransferApplication singletons, so they need the application to
 * be created first. The only mutable shared state is mIsDeviceAbroad, a lazily filled cache.
 * refreshMedia, isSupportInstall, isInPrivApp, isCloudSupport, checkOp and getAirplaneMode are
 * instance methods, so callers need a Utils object for them.
 */
package com.qihoo360.transfer.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.support.v4.app.AppOpsManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.feedback.AnalyticUtil;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class Utils {

    public static final String TAG = "360TransferUtils";
    /**
     * System property keys read through SystemProperties by getPhoneName, getProjectID and
     * getChannelID.
     */
    private static final String MODEL_PRIVATE = "ro.product.name.derivative";
    private static final String MODEL_DEVICES_NAME = "ro.qiku.product.devicename";
    public static final int QIKU＿ABROAD = 0x01;// 1 表示海外版
    private static final String MODEL_DEVICES_REL_VERSION = "ro.qiku.version.release";
    private static final String MODEL_DEVICES_PROJECT_ID = "360OS_PROJECT_ID";
    private static final String MODEL_DEVICES_CHANNEL_ID = "ro.vendor.channel.number";
    /**
     * Build.MANUFACTURER values that isQIKUPhone accepts, compared exactly and case-sensitively.
     */
    private static final String TAG_QiKU = "QiKU";
    private static final String TAG_360 = "360";
    /**
     * Cache for isDeviceAbroad; null means not yet computed, and once set it is never re-read for
     * the life of the process.
     */
    private static Boolean mIsDeviceAbroad = null;

    /**
     * 
     * 类描述:版本信息类
     *
     */
    public static class VersionInfor {
        public int versionCode;
        public String versionName;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0x0f after the
     * shift removes the sign bits, so byte 0xAB (-85) gives -85 >> 4 = -6, and -6 & 0x0f = 10,
     * which is 'a'; the low nibble 0x0b gives 'b'.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String digital = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(digital.charAt(bytes[i] >> 4 & 0x0f));
            sb.append(digital.charAt(bytes[i] & 0x0f));
        }
        return sb.toString();
    }

    /**
     * Returns null instead of throwing when the MD5 algorithm cannot be obtained, so getMD5 then
     * returns null through bytesToHexString.
     */
    public static byte[] MD5(byte[] src) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] result = null;
        if (digest != null) {
            digest.update(src);
            result = digest.digest();
        }
        return result;
    }

    public static String getMD5(byte[] src) {
        byte[] bs = MD5(src);
        return bytesToHexString(bs);
    }

    /**
     * The string is encoded with the platform default charset before hashing, so non-ASCII input
     * hashes according to that charset.
     */
    public static String getMD5(String src) {
        byte[] bs = MD5(src.getBytes());
        return bytesToHexString(bs);
    }

    /**
     * Unlike parseLong, the key is not trimmed, so " 42" fails to parse and yields -1. Empty, null
     * or malformed input also gives -1, which callers cannot tell apart from a real -1.
     */
    public static long parseIntForId(String key) {
        long id = -1;
        try {
            if (!TextUtils.isEmpty(key)) {
                id = Long.parseLong(key);
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Trims first, so " 42 " gives 42; empty, null, non-numeric or out-of-int-range input gives
     * -1.
     */
    public static int parseInt(String key) {
        int id = -1;
        try {
            if (!TextUtils.isEmpty(key)) {
                id = Integer.parseInt(key.trim());
            }
        } catch (Exception e) {
        }
        return id;
    }

    public static long parseLong(String key) {
        long id = -1;
        try {
            if (!TextUtils.isEmpty(key)) {
                id = Long.parseLong(key.trim());
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Builds "cache" next to the files directory, inside the app's data directory. A regular file
     * with that name is deleted first so that mkdirs can create the directory in its place.
     */
    public static File getCacheDir(Context context) {
        File filesdir = context.getFilesDir();
        File parentfile = filesdir.getParentFile();
        File cachedir = new File(parentfile, "cache");
        if (cachedir.exists() && cachedir.isFile()) {
            cachedir.delete();
        }
        if (!cachedir.exists()) {
            cachedir.mkdirs();
        }
        Log.e(TAG, "cachedir=" + cachedir.getPath());
        return cachedir;
    }

    public static boolean isAfterGingerbread() {
        // GINGERBREAD_MR1 is API 10, so this is true from API 11 onward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * On any failure the returned object still exists, with versionCode 0 and versionName null.
     */
    public static VersionInfor getAppVersionInfor(Context context) {
        PackageInfo packinfo;
        VersionInfor versionInfo = new VersionInfor();
        try {
            packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionInfo.versionName = packinfo.versionName;
            versionInfo.versionCode = packinfo.versionCode;
        } catch (Exception e) {
        }
        return versionInfo;
    }

    /**
     * A null device id is replaced by a fixed placeholder string, so callers always get a non-null
     * value to hash or encode.
     */
    public static String getImei(Context context) {
        String result;
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telMgr.getDeviceId()) {
            result = "deviceid=null";
        } else {
            result = telMgr.getDeviceId();
        }
        return result;
    }

    public static String getImeiMd5(Context context) {
        return Md5Util.md5LowerCase(Utils.getImei(context));
    }

    /**
     * NO_WRAP keeps the Base64 output on a single line with no trailing newline.
     */
    public static String getImeiBase64(Context context) {
        byte[] bIp = Base64.encode(Utils.getImei(context).getBytes(), Base64.NO_WRAP);
        return new String(bIp);
    }

    /**
     * ANDROID_ID is read from secure settings; when it is null a placeholder string is returned
     * instead.
     */
    public static String getSystemID(Context context) {
        String result;
        String systemID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (null == systemID) {
            result = "androidId=null";
        } else {
            result = systemID;
        }
        return result;
    }

    /**
     * Same pattern as getImei: a null SIM serial becomes a placeholder string.
     */
    public static String getSerialNumber(Context context) {
        String result;
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telMgr.getSimSerialNumber()) {
            result = "erialNumber=null";
        } else {
            result = telMgr.getSimSerialNumber();
        }
        return result;
    }

    /**
     * Hashes the concatenated IMEI, Android ID and SIM serial, with any placeholders included, so
     * the result is stable even when some identifiers are missing.
     */
    public static String getM2(Context context) {
        return Md5Util.md5LowerCase(getImei(context) + getSystemID(context) + getSerialNumber(context));
    }

    /**
     * A non-empty argument is cast to String, so a non-empty object of another type throws
     * ClassCastException.
     */
    public static String getString(Object o) {
        return isEmptyString(o) ? null : (String) o;
    }

    /**
     * Whitespace-only values count as empty, so "  " is true.
     */
    public static boolean isEmptyString(Object o) {
        return o == null || "".equals(o.toString().trim());
    }

    /**
     * Returns versionCode as a decimal string, or null when the package is not installed.
     */
    public static String getPkgVersion(Context context, String packageName) {
        String pkgVersion = null;
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo != null) {
                pkgVersion = String.valueOf(pkgInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pkgVersion;
    }

    /**
     * Skips dismiss when the owning Activity is finishing, and swallows every Throwable, so this
     * can be called on any dialog state without crashing.
     */
    public static void dismissDialog(Dialog dialog) {
        try {
            if (null != dialog) {
                Context context = dialog.getContext();
                boolean dismiss = true;
                if (context != null && (context instanceof Activity)) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        dismiss = false;
                    }
                }
                if (dismiss && null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Throwable t) {
        }

    }

    /**
     * 256 * 1024 = 262,144, the fixed rate used by getTransferTime.
     */
    public static long getTransferVelocity() {
        return 256l * 1024l;
    }

    /**
     * Integer division happens before the multiply. For example, 1,048,576 / 262,144 = 4, which
     * gives 4000, while a size of 200,000 gives 0.
     */
    public static long getTransferTime(long size) {
        return size / getTransferVelocity() * 1000;
    }

    /**
     * With a null context nothing is registered and null is returned, the same result as
     * registering with no matching sticky broadcast.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter) {
        if (context != null) {
            return context.registerReceiver(receiver, filter);
        }
        return null;
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter, String broadcastPermission, Handler scheduler) {
        if (context != null) {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
        return null;
    }

    /**
     * No-op on a null context. Otherwise the framework call runs directly, so unregistering a
     * receiver that was never registered is not caught here.
     */
    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * The range U+4E00 to U+9FA5 covers the CJK unified ideographs block. A null string throws
     * inside the matcher and is caught, so it gives false.
     */
    public static boolean isContainChinese(String str) {
        try {
            String regEx = "[\u4e00-\u9fa5]"; // 正则表达式，用来判断中文
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            if (m.find()) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public static boolean isQIKUPhone() {
        if (TAG_QiKU.equals(Build.MANUFACTURER) || TAG_360.equals(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * With a device name property and needsuffix set, the app_title string and a space are
     * prefixed. With no name, defname is returned whether or not needsuffix is set. With a name
     * and no needsuffix, the bare name is returned.
     */
    public static String getPhoneName(Context mCtx, String defname, boolean needsuffix) {
        String result = "";
        try {
            result = SystemProperties.get(MODEL_DEVICES_NAME, "");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(result) && needsuffix) {
            result = mCtx.getString(R.string.app_title) + " " + result;
        } else {
            if (TextUtils.isEmpty(result)) {
                result = defname;
            }
        }
        return result;
    }

    /**
     * Loads SystemProperties through the context's class loader and invokes the static get(String)
     * by reflection, so the receiver passed to invoke is ignored. IllegalArgumentException
     * propagates to the caller, and any other failure returns "".
     */
    public static String get(Context context, String key) {
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * True only when the "merge" value is the string "1". A missing key makes getString throw,
     * which is caught and gives false.
     */
    private static boolean getBooleanMerge(JSONObject json) {
        boolean mergeFlag = false;
        try {
            if (json.getString("merge") != null) {
                mergeFlag = "1".equals(json.getString("merge"));
            }
        } catch (Exception e) {
        }
        return mergeFlag;
    }

    /**
     * Interfaces that are down or have no addresses are skipped; an active interface named tun0 or
     * ppp0 counts as a VPN. Any error during enumeration is logged and gives false.
     */
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            Log.e("isVpnUsed", "[isVpnUsed][error]: " + t);
        }
        return false;
    }

    /**
     * Two empty or null strings are not equal here; both must be non-empty and equal.
     */
    public static boolean compareString(String s1, String s2) {
        return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && s1.equals(s2);
    }

    public static String getProjectID() {
        String result = "-1";

        if (OSUtils.is360OS()) {
            result = SystemProperties.get(MODEL_DEVICES_PROJECT_ID, "");
            if (!TextUtils.isEmpty(result)) {
                result = result.trim();
            }
            if (TextUtils.isEmpty(result)) {
                result = SystemProperties.get(MODEL_DEVICES_REL_VERSION, "");
                if (!TextUtils.isEmpty(result)) {
                    int index = result.lastIndexOf(".");
                    if (index > 0) {
                        result = result.substring(index + 1);
                    }
                    if (!TextUtils.isEmpty(result)) {
                        result = result.trim();
                    }
                }
            }
            if (TextUtils.isEmpty(result)) {
                result = "-1";
            }
        }

        return result;
    }

    /**
     * Trimmed channel property on the matching OS; "-1" when the property is missing, blank, or
     * the OS check fails.
     */
    public static String getChannelID() {
        String result = "-1";

        if (OSUtils.is360OS()) {
            result = SystemProperties.get(MODEL_DEVICES_CHANNEL_ID, "");
            if (!TextUtils.isEmpty(result)) {
                result = result.trim();
            }
            if (TextUtils.isEmpty(result)) {
                result = "-1";
            }
        }

        return result;
    }

    @SuppressWarnings("deprecation")
	public static void goHomeLauncher(Context context) {
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        // FLAG_ACTIVITY_NEW_TASK is required so that this works with a non-Activity context such
        // as the application.
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(mHomeIntent);
    }

    /**
     * Anything under 1 MiB, even a few bytes, is shown in KB. For example, 512 gives "0.5KB", 1536
     * gives "1.5KB" and 5,242,880 gives "5.0MB". The 1024*1024*1024 bound still fits in an int.
     */
    public static String calcSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024 * 1024) {
            return df.format((float) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((float) size / 1024 / 1024) + "MB";
        } else {
            return df.format((float) size / 1024 / 1024 / 1024) + "GB";
        }
    }

    /**
     * Uses the same thresholds as calcSize but without the unit, so it must stay in step with
     * calcSizeGetByte, which supplies the unit.
     */
    public static String calcSizeNoByte(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024 * 1024) {
            return df.format((float) size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((float) size / 1024 / 1024);
        } else {
            return df.format((float) size / 1024 / 1024 / 1024);
        }
    }

    /**
     * Unit-only counterpart of calcSizeNoByte; the two bounds must match that method so that
     * number and unit agree.
     */
    public static String calcSizeGetByte(long size) {
        if (size < 1024 * 1024) {
            return "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return "MB";
        } else {
            return "GB";
        }
    }

    /**
     * Always false in the feichuan build. Otherwise only a property value of exactly 1 enables AP
     * mode, and a read error is logged and gives false.
     */
    public static boolean getApFlag() {
        if (FastTransferApplication.getInstance().isFeichuan) {
            return false;
        }
        boolean result = false;
        try {
            int flag = SystemProperties.getInt("ro.qiku.transfer.flag", 0);
            Log.e(TAG, "[getApFlag][result]" + flag);
            if (1 == flag) {
                result = true;// open ap
            }
        } catch (Exception e) {
            Log.e(TAG, "[getApFlag][Exception]" + e);
        }
        return result;
    }

    // 是否支持开ap，非传够版，非直连版，依据Android版本SDK高于8.0
    public static boolean isSupportOpenAp() {
        return !FastTransferApplication.getInstance().isFeichuan && !DirectUtils.isOpenDirect() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Scans the installed APK's zip entries for the first name containing "META-INF/channel_" and
     * strips that text; for example, "META-INF/channel_abc" gives "abc". The zip is closed in
     * finally, and no match or an I/O error gives "default".
     */
    public static String getChannel(Context context) {
        String channel = null;
        final String startFlag = "META-INF/channel_";
        ZipFile zipFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains(startFlag)) {
                    channel = entryName.replace(startFlag, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (channel == null || channel.length() <= 0) {
            channel = "default";
        }
        return channel;
    }

    /**
     * From KitKat on, a scan-file broadcast is sent through the application instance, and if that
     * throws it is sent again through ctx. Older versions send MEDIA_MOUNTED for the path instead.
     */
    public void refreshMedia(Context ctx, String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Uri uri = Uri.parse("file://" + file.getPath());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                TransferApplication.getInstance().sendBroadcast(intent);
            } catch (Exception e) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(file));
                ctx.sendBroadcast(scanIntent);
            }
        } else {
            Uri data = Uri.parse("file://" + file.getPath());
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, data));
        }
    }

    /**
     * Install is supported if either the install permission is held or the cloud provider reports
     * a supported version.
     */
    public boolean isSupportInstall() {

        return isInPrivApp() || isCloudSupport();
    }

    /**
     * True only on the matching OS when INSTALL_PACKAGES is granted to this package; any Throwable
     * gives false.
     */
    public boolean isInPrivApp() {
        if (OSUtils.is360OS()) {
            try {
                PackageManager pm = TransferApplication.getInstance().getPackageManager();
                if (pm != null) {
                    String packageName = TransferApplication.getInstance().getPackageName();

                    int permission = pm.checkPermission(Manifest.permission.INSTALL_PACKAGES, packageName);
                    return permission == PackageManager.PERMISSION_GRANTED;
                }
            } catch (Throwable t) {
            }
        }
        return false;
    }

    /**
     * Calls the "version" method of a content provider and accepts only version 2. A null bundle
     * or any other version is logged and gives false, as does a thrown call.
     */
    public boolean isCloudSupport() {
        boolean supportCloud = false;
        if (OSUtils.is360OS()) {
            try {
                String cloudUrl = "content://com.dalrira.android.space.provider";
                Bundle b = new Bundle();
                Bundle bRet = TransferApplication.getInstance().getContentResolver().call(Uri.parse(cloudUrl), "version", null, b);
                if (bRet != null) {
                    int cloudVersion = bRet.getInt("version");
                    if (2 == cloudVersion) {
                        return true;
                    } else {
                        Log.e(TAG, "[isCloudSupport][Exception][version]" + cloudVersion);
                    }
                }
                Log.e(TAG, "[isCloudSupport][Exception][is else]");
                return false;
            } catch (Throwable t) {
                Log.e(TAG, "[isCloudSupport][Exception]" + t);
            }
        }
        return supportCloud;
    }

    /**
     * Runs "ls" on the app's files directory through OSUtils.doCommandTD. Root is assumed when the
     * output is non-empty and is not OSUtils.SU_ERROR.
     */
    public static boolean isRootSupport() {
        try {
            String mPathContainer = TransferApplication.getInstance().getFilesDir().getAbsolutePath();
            String rootcmd = "ls " + mPathContainer;
            String lsResult = OSUtils.doCommandTD(rootcmd);
            if (TextUtils.isEmpty(lsResult)) {
                return false;
            }

            if (OSUtils.SU_ERROR.equals(lsResult)) {
                return false;
            }
            Log.e(TAG, "Root supoort");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[isRootSupport][Exception]" + e);
        }

        return false;
    }

    /**
     * Raw dialog flag from a persist property, 0 when unset.
     */
    public static int getQiKuDiaglog() {
        int isdialog = SystemProperties.getInt("persist.qiku.express.dialog", 0);
        return isdialog;
    }

    /**
     * Read by isRWMode and isLCMode; 0 when the property is unset.
     */
    public static int getCurrentMode() {
        int modeLevel = SystemProperties.getInt("persist.qiku.defaultmode", 0);
        return modeLevel;
    }

    /**
     * Read by isForceShowSafeDialog; 0 when unset.
     */
    public static int getShowSafeDialog() {
        int mIsSupport = SystemProperties.getInt("ro.qiku.app.safetydialog", 0);
        return mIsSupport;
    }

    // 红点提示：有新内容时显示，否则隐藏
    public static void showRedDotInfo(android.view.View redDot, boolean show) {
        if (redDot != null) {
            redDot.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    // 入网(RW)版本：persist.qiku.defaultmode 为 1，须先弹出安全声明对话框
    public static boolean isRWMode() {
        return getCurrentMode() == 1;
    }

    // 量产(LC)版本：persist.qiku.defaultmode 为 0（未设置时也是 0）
    public static boolean isLCMode() {
        return getCurrentMode() == 0;
    }

    // ro.qiku.app.safetydialog 为 1 时强制弹出安全声明对话框
    public static boolean isForceShowSafeDialog() {
        return getShowSafeDialog() == 1;
    }

    /**
     * All four ops must be anything other than MODE_IGNORED. A -1 from checkOp, meaning the check
     * could not run, also passes.
     */
    private boolean checkPermissionHad() {
        return checkOp(0, "android:coarse_location") != AppOpsManagerCompat.MODE_IGNORED
                && checkOp(1, "android:fine_location") != AppOpsManagerCompat.MODE_IGNORED
                && checkOp(4, "android:read_contacts") != AppOpsManagerCompat.MODE_IGNORED
                && checkOp(7, "android:write_call_log") != AppOpsManagerCompat.MODE_IGNORED;
    }

    // 通过反射调用 AppOpsManager.checkOp，失败时在 6.0 及以上回退到 noteOp；否则返回 -1
    public int checkOp(int op, String permission) {
        // Binder.getCallingUid returns this process's own uid when not inside a binder call, while
        // the noteOp fallback passes the application uid explicitly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Object manager = TransferApplication.getInstance().getSystemService("appops");
            Class clazz = manager.getClass();
            try {
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                return (Integer) method.invoke(manager, op, Binder.getCallingUid(), TransferApplication.getInstance().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionRet = AppOpsManagerCompat.noteOp(TransferApplication.getInstance(), permission, TransferApplication.getInstance().getApplicationInfo().uid, TransferApplication.getInstance().getPackageName());
                    return permissionRet;
                }
            }
        }
        return -1;
    }

    /**
     * Reads the global airplane flag, defaulting to 0, so a missing setting means airplane mode is
     * off.
     */
    public boolean getAirplaneMode(Context context) {
        int airplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        return airplaneMode == 1;
    }

    // dp 转 px
    public static int dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest; for example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which is 5 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The versionName argument is passed on as the minimum version and compared numerically
     * against versionCode, not against the installed versionName.
     */
    public static boolean isInstalledByVersion(Context context, String packageName, String versionName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        return isAppInstalled(context, packageName, versionName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        return isAppInstalled(context, packageName, "");
    }

    /**
     * With an empty version, the result is just whether the package info could be read. Otherwise
     * a numeric version above the installed versionCode makes it false; for example, "120" against
     * 118 is false and against 125 is true. A non-numeric version leaves the plain installed
     * result, and a missing package stays false because the null dereference is caught.
     */
    public static boolean isAppInstalled(Context context, String packageName, String version) {
        PackageInfo packageInfo = null;
        boolean isInstalled = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(version)) {
            if (packageInfo != null) {
                isInstalled = true;
            }
        } else {
            isInstalled = packageInfo != null;
            try {
                long appVersion = Long.parseLong(version);
                if (appVersion > packageInfo.versionCode) {
                    isInstalled = false;
                }
            } catch (Throwable t) {
            }
        }
        return isInstalled;
    }

    public static String getOutStoragePath() {
        // Takes the first entry of the external-storage list; null when the list is null, empty,
        // or its first path is empty.
        List<String> lstStoragePath = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());

        // 取第一个外置存储路径
        String outStoragePath = null;

        if (lstStoragePath != null && lstStoragePath.size() > 0) {
            String path = lstStoragePath.get(0);
            if (!TextUtils.isEmpty(path)) {
                outStoragePath = path;
            }
        }

        return outStoragePath;
    }

    /**
     * True when at least one non-internal storage path is listed, even if that path is empty.
     */
    public static boolean hadSdCard() {
        List<String> lstStoragePath = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());

        if (lstStoragePath != null && lstStoragePath.size() >= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computed once and then served from mIsDeviceAbroad. Off the matching OS it is false; on it,
     * only a property parsing to QIKU＿ABROAD (1) makes it true, and a missing or non-numeric value
     * gives -1, which is false.
     */
    public static boolean isDeviceAbroad() {
        if (mIsDeviceAbroad == null) {
            if (!OSUtils.is360OS()) {
                mIsDeviceAbroad = false;
            } else {
                String strOperAbroad = SystemProperties.get("persist.qiku.operators.isabroad");
                int isAbroad = -1;
                try {
                    if (!TextUtils.isEmpty(strOperAbroad)) {
                        isAbroad = Integer.parseInt(strOperAbroad);
                    }
                } catch (Throwable t) {
                }
                mIsDeviceAbroad = Boolean.valueOf(isAbroad == QIKU＿ABROAD);
            }
        }

        return mIsDeviceAbroad.booleanValue();
    }

    public static void UploadLogDataAndMsg(final String strMsg) {
        double first = Math.random();
        double second = first * 100;
        // num is uniform over 1 to 100, and the upload only proceeds for 5 or 50, so about 2% of
        // calls send logs.
        final int num = (int) (second + 1);
        if (num != 5 && num != 50) {
            return;
        } else {
            Thread uploadLogThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The background thread polls every 3 seconds until WiFi connects, with no
                        // limit, so the thread can live as long as the process.
                        while (!SystemUtils.isWiFiConnected(TransferApplication.mContext)) {
                            Thread.sleep(3000);
                        }
                        List<String> logFileList = getLogFiles();
                        // Sends the app version name, the sampled number and the message with
                        // every file listed by getLogFiles; any failure is only logged.
                        AnalyticUtil.getInstance()
                                .getCustomer(TransferApplication.getInstance().getApplicationContext())
                                .feedback(com.qihoo360.feichuan.util.OSUtils.getVersionName(TransferApplication.mContext) + " auto num=" + num + ":" + strMsg, logFileList);
                    } catch (Throwable t) {
                        Log.e(TAG, "[UploadLogDataAndMsg][Throwable]" + t);
                    }
                }
            });
            uploadLogThread.start();
        }
    }

    public static void UploadLogDataAndMsgHigh(final String strMsg) {
        // Proceeds when num is 20 or less, so about 20% of calls start an upload thread that
        // behaves like UploadLogDataAndMsg.
        final int num = (int) (Math.random() * 100 + 1);
        if (num > 20) {
            return;
        } else {
            Thread uploadLogThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        while (!SystemUtils.isWiFiConnected(TransferApplication.mContext)) {
                            Thread.sleep(3000);
                        }
                        List<String> logFileList = getLogFiles();
                        AnalyticUtil.getInstance()
                                .getCustomer(TransferApplication.getInstance().getApplicationContext())
                                .feedback(com.qihoo360.feichuan.util.OSUtils.getVersionName(TransferApplication.mContext) + " auto num=" + num + ":" + strMsg, logFileList);
                    } catch (Throwable t) {
                        Log.e(TAG, "[UploadLogDataAndMsg][Throwable]" + t);
                    }
                }
            });
            uploadLogThread.start();
        }
    }

    /**
     * Lists TransferData/Log under external storage and keeps paths whose names contain
     * "transferlog". listFiles returns null when the directory is missing, which yields an empty
     * list.
     */
    static List<String> getLogFiles() {
        List<String> list = new ArrayList<String>();
        File logdir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "TransferData" + File.separator + "Log");
        File[] files = logdir.listFiles();
        if (logdir.exists() && files != null && files.length > 0) {
            for (File f : files) {
                if (f.getName().contains("transferlog")) {
                    list.add(f.getPath());
                }
            }
        }
        return list;
    }
}
