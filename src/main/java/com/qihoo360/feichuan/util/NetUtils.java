package com.qihoo360.feichuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo360.feichuan.FastTransferApplication;

/**
 * 网络状态: 0 无网络, 1 WIFI, 2 移动网络, 3 其他网络
 */
public class NetUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private final Context mContext;

    public NetUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public int getNetworkType() {
        return getNetworkStatus(mContext);
    }

    public static int getNetworkStatus() {
        return getNetworkStatus(FastTransferApplication.getInstance());
    }

    public static int getNetworkStatus(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    public static boolean getNetworkAvalible(Context context) {
        return getNetworkStatus(context) != NETWORK_NONE;
    }
}
