/*
 * Static helpers that format dates and byte sizes, convert between dp and pixels, read app, memory
 * and device identifiers, delete files or directory trees, and check for VPN or airplane mode.
 * Most methods stand alone. deleteFolder sends a path to deleteFile or to deleteDirectory, and
 * deleteDirectory calls itself on each subdirectory. getProjectID and getChannelID read properties
 * through OSUtils and return "-1" when nothing usable is found. The public static fields are
 * mutable state shared with any caller; no method here reads them.
 */
package com.qihoo360.feichuan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

public class Utils {
    /**
     * Keys passed to OSUtils.get by getProjectID and getChannelID.
     */
    private static final String MODEL_DEVICES_PROJECT_ID = "360OS_PROJECT_ID";
    private static final String MODEL_DEVICES_REL_VERSION = "ro.qiku.version.release";
    private static final String MODEL_DEVICES_CHANNEL_ID = "ro.vendor.channel.number";

    public static int mHeart = 20;
    public static String mRemoteIp;
    public static String mLocalIp;
    public static boolean mIsReceiveStopCmd = false;
    private static final String TAG_QiKU = "QiKU";
    private static final String TAG_360 = "360";




    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    public static String formatDate(long date) {
        // The argument is milliseconds since the epoch. It is formatted in the default time zone,
        // with a new formatter built on each call.
        Date currentTime = new Date(date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    public static class VersionInfor {
        /**
         * 版本名称
         */
        public String versionName;
        /**
         * 版本号
         */
        public int versionCode;
    }

    /**
     * If the package lookup throws, the exception is swallowed and the result keeps versionName
     * null and versionCode 0, so callers get a non-null object either way.
     */
    public static VersionInfor getAppVersionInfor(Context context) {
        VersionInfor versionInfor = new VersionInfor();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionInfor.versionName = packageInfo.versionName;
            versionInfor.versionCode = packageInfo.versionCode;
        } catch (Exception e) {

        }
        return versionInfor;
    }

    public static boolean isFileExist(String filePath) {
        // Null and empty paths return false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            // 传入指定的路径，然后判断路径是否存在
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * <p>将float类型的“像素”的px的值 转成 dip</p>
     *
     * @param context
     * @param pxValue
     * @return dip
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 45px at
        // density 2.0 gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }


    public static boolean isQIKUPhone() {
        // Exact, case-sensitive match of the manufacturer string against either tag.
        return TAG_QiKU.equals(Build.MANUFACTURER) || TAG_360.equals(Build.MANUFACTURER);
    }

    /**
     * <p>将float类型的 “像素” dip（默认也是float类型） 转成 px</p>
     * @param context
     * @param dpValue
     * @return px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as px2dip, e.g. 10dp at density 1.5 gives 15 + 0.5 = 15.5, cast to 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean deleteFolder(String folderPath) {
        File file = new File(folderPath);
        // A missing path returns false; otherwise the result is whatever the file or directory
        // delete reports.
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(folderPath);
        } else {
            return deleteDirectory(folderPath);
        }
    }

    private int dipToPix(Context context, float dipValue)
    {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Unlike dip2px, applyDimension's result is truncated with no rounding step.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param filePath
     *            被删除目录的文件路径
     * @return 目录删除成功返回true, 否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // Ensures the path names the directory itself before it is checked.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        // Children are deleted depth-first. The first failure stops the loop, so on false part of
        // the tree may already be gone.
        File[] files = dirFile.listFiles();
        // 遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        // The directory itself is removed only after every child succeeded. An empty directory
        // skips the loop with flag still true and is deleted directly.
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath
     *            被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // Directories and missing paths leave flag false, so this method only ever deletes regular
        // files.
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    // total 为 总流量，force2G,是否强制转换成G为单位
    public static String  sizeToStringDu(long total,boolean force2G)
    {
        if(force2G){
            // force2G always divides by 1024 three times, e.g. 536870912 bytes gives "0.50G".
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(total / 1024f / 1024f / 1024f)+"G";
        }
        else{
            // Below 1048576 (1 MiB) the size is shown in K, e.g. 1048575 gives "1024.00K"; below 1
            // GiB in M, e.g. 1572864 gives "1.50M".
            if(total<1048576){
                DecimalFormat df = new DecimalFormat("0.00");
                return df.format(total / 1024f)+"K";
            }else if(total<1024*1024*1024){
                DecimalFormat df = new DecimalFormat("0.00");
                return df.format(total / 1024f / 1024f)+"M";
            }else {
                DecimalFormat df = new DecimalFormat("0.00");
                return df.format(total / 1024f / 1024f / 1024f)+"G";
            }
        }
    }

    public static String  sizeToStringDu(long total)
    {
        return sizeToStringDu(total,false);
    }

    public static String  sizeToString(long total)
    {

        // Same thresholds as sizeToStringDu but with one decimal place, e.g. 1536 bytes gives
        // "1.5K".
        if(total<1048576){
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(total/1024f)+"K";
        }else if(total<1024*1024*1024){
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(total/1024f/1024f)+"M";
        }else {
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(total/1024f/1024f/1024f)+"G";
        }

    }


    public static int getTotalRam(Context context) { // 获取RAM大小
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 3;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // The first /proc/meminfo line has the form "MemTotal: <n> kB"; splitting on
            // whitespace puts the number at index 1.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure falls back to 3145728 kB, which the division below turns
            // into exactly 3.
            firstLine = "3145728"; // 3G
        }

        if (firstLine != null) {
            // The kB value is divided by 1024*1024 and rounded up to whole GB, e.g. 3887104 kB
            // gives 3.707, then 4.
            totalRam = (int) Math.ceil((new Float(Float.valueOf(firstLine)
                    / (1024 * 1024)).doubleValue()));
        }

        return totalRam;

    }

    public static String getProjectID() {
        String MODEL_DEVICES_UNKNOWN = "-1";

        if (!OSUtils.is360OS()) {
            return MODEL_DEVICES_UNKNOWN;
        }

        // The project-id property comes first, trimmed; the release version is consulted only if
        // it is empty.
        String projectId = (String) OSUtils.get(MODEL_DEVICES_PROJECT_ID);
        if (!TextUtils.isEmpty(projectId)) {
            projectId = projectId.trim();
        }

        if (TextUtils.isEmpty(projectId)) {
            projectId = (String) OSUtils.get(MODEL_DEVICES_REL_VERSION);
            // 取版本号最后一个"."之后的部分
            if (!TextUtils.isEmpty(projectId)) {
                // Keeps only the text after the last dot, e.g. "7.1.051" gives "051". A string
                // with no dot, or whose only dot is at index 0, is kept whole.
                int dotPos = projectId.lastIndexOf(".");
                if (dotPos > 0) {
                    projectId = projectId.substring(dotPos + 1);
                }
                if (!TextUtils.isEmpty(projectId))
                    projectId = projectId.trim();
            }
        }

        return TextUtils.isEmpty(projectId) ? MODEL_DEVICES_UNKNOWN : projectId;
    }

    public static String getChannelID() {
        String MODEL_DEVICES_UNKNOWN = "-1";

        if (!OSUtils.is360OS()) {
            return MODEL_DEVICES_UNKNOWN;
        }

        // The channel property is trimmed; empty or missing gives "-1".
        String projectId = (String) OSUtils.get(MODEL_DEVICES_CHANNEL_ID);
        if (!TextUtils.isEmpty(projectId)) {
            projectId = projectId.trim();
        }

        return TextUtils.isEmpty(projectId) ? MODEL_DEVICES_UNKNOWN : projectId;
    }



    /**
     * Int 转byte[]，低位在前
     *
     * @param num
     * @return res
     */
    public static byte[] int2bytes(int num) {
        byte[] byteNum = new byte[4];
        // Little-endian: byte ix holds bits 8*ix to 8*ix+7, so 0x12345678 becomes {0x78, 0x56,
        // 0x34, 0x12}.
        for (int ix = 0; ix < 4; ++ix) {
            int offset = ix * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    // 是否使用了VPN
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are skipped, so only an active
                    // tun0 or ppp0 counts.
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            com.qihoo360.qikulog.Log.e("isVpnUsed", "[isVpnUsed][error]: " + e);
        }
        return false;
    }


    /**
     * 网络是否处于飞行状态
     *
     * @param context
     * @return false:未处于飞行模式  true:处于飞行模式
     */
    public boolean getAirplaneMode(Context context)
    {
        // The setting defaults to 0 when absent, so only a stored value of 1 reports airplane mode
        // on.
        int isAirplaneMode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        return (isAirplaneMode == 1);
    }


}
