package cn.dorrorex.appstore.open.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device facts sent as store query parameters (mid, m2, version, channel …).
 */
public class DeviceInfo {
    private static String androidId = "";
    private static String version = "";
    private static String channel = "";

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = id == null ? "" : id;
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName == null ? "" : pi.versionName;
            android.content.pm.ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("DOWNLOADER_CHANNEL") != null) {
                channel = String.valueOf(ai.metaData.get("DOWNLOADER_CHANNEL"));
            }
        } catch (Throwable e) {
            DebugLog.printIfDebug(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Phone model. */
    public static String getParam1() {
        return Build.MODEL;
    }

    /** Device id: MD5 of ANDROID_ID. */
    public static String getMid(Context context) {
        return md5(androidId);
    }

    /** Second device id: MD5 of ANDROID_ID and the model. */
    public static String getM2(Context context) {
        return md5(androidId + Build.MODEL);
    }

    /** Version of the host app. */
    public static String getVersion() {
        return version;
    }

    /** Android release. */
    public static String getParam5() {
        return Build.VERSION.RELEASE;
    }

    /** Screen size, w*h. */
    public static String getParam6(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Channel from the manifest's DOWNLOADER_CHANNEL. */
    public static String getChannel() {
        return channel;
    }

    /** Network: wifi, mobile or none. */
    public static String getParam8(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Maker. */
    public static String getParam9() {
        return Build.MANUFACTURER;
    }

    /** CPU ABI. */
    public static String getParam10() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** Host app name. */
    public static String getParam11(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** Build id. */
    public static String getParam17() {
        return Build.DISPLAY;
    }

    /** Product. */
    public static String getParam18() {
        return Build.PRODUCT;
    }

    /** Language and country. */
    public static String getParam19(Context context) {
        Locale l = context.getResources().getConfiguration().locale;
        return l == null ? "" : l.toString();
    }
}
