/*
 * Builds server base addresses by looking up a host key in the host map chosen by a host type
 * number, then prefixing an http or https scheme. With the default type 0, getFeedbackUrl gives
 * the http scheme, the official analytics host and the path /fankui/.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.util.Log;

/**
 * 工具类（获取服务器地址）
 */
public class Url {

    public static final String getHttpAnalyticsHost() {
        return getHttpHost(BuildConfig.HOST_KEY_ANALYTICS, BuildConfig.hostType);
    }

    public static final String getHttpHost(String hostKey, int hostType) {
        return BuildConfig.HTTP_SCHEME + getHost(hostKey, hostType);
    }

    public static final String getHttpsHost(String hostKey, int hostType) {
        return BuildConfig.HTTPS_SCHEME + getHost(hostKey, hostType);
    }

    public static final String getFeedbackUrl(){
        return getHttpAnalyticsHost() + "/fankui/";
    }

    /**
     * 根据传入的参数返回对应类型的域名地址
     */
    public static final String getHost(String hostKey, int hostType) {
        // Type 0 uses the official map, and types 1 and 2 use the reserve maps after logging an
        // error. Any other type, including 3, logs and returns an empty host. A key absent from
        // the chosen map returns null.
        String host = "";
        if (BuildConfig.HOST_TYPE_OFFICIAL == hostType) {
            host = BuildConfig.getHostOfficial().get(hostKey);
        } else if (BuildConfig.HOST_TYPE_RESERVE_1 == hostType) {
            Log.e("Url", "getHost, hostKey: " + hostKey + " hostType: " + hostType);
            host = BuildConfig.getHostReserve1().get(hostKey);
        } else if (BuildConfig.HOST_TYPE_RESERVE_2 == hostType) {
            Log.e("Url", "getHost, hostKey: " + hostKey + " hostType: " + hostType);
            host = BuildConfig.getHostReserve2().get(hostKey);
        } else {
            Log.e("Url", "getHost, hostKey: " + hostKey + " hostType: " + hostType);
        }

        return host;
    }
}
