package com.zenlalio.appdata.download.file;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlalio.appdata.AppConfig;

import java.io.File;
import java.security.MessageDigest;

/**
 * Download helpers: file names, folders by kind, network state.
 */
public class DownloadUtils {

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text).hashCode() + "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The folder of one kind of download (1 patch, 2 APK, 3 resource, 4 data, 5 zip). */
    public static String getCategoryDir(int type) {
        String name;
        switch (type) {
            case 1:
                name = "patch";
                break;
            case 2:
                name = "apk";
                break;
            case 3:
                name = "res";
                break;
            case 4:
                name = "data";
                break;
            default:
                name = "zip";
                break;
        }
        File dir = new File(AppConfig.baseDir, name);
        dir.mkdirs();
        return dir.getPath();
    }
}
