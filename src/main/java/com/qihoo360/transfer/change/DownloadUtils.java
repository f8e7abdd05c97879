package com.qihoo360.transfer.change;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 换机推荐下载用的小工具
 */
public final class DownloadUtils {

    /**
     * 不计流量的网络（Wi-Fi 等）下可直接下载；移动网络下先询问用户
     */
    public static boolean isDownloadAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && !cm.isActiveNetworkMetered();
    }

    /**
     * 服务器路径的最后一段作本地文件名，编码掉文件系统不接受的字符
     */
    public static String encodeFileName(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }
}
