/*
 * Reads and changes hotspot settings on the WifiManager fetched in the constructor by calling
 * WifiManager methods by name through reflection. It also guesses the gateway address and checks
 * or switches off mobile data through ConnectivityManager. Each method looks up its target on the
 * runtime class and invokes it directly, so there is no call order to keep. Most failures are
 * logged and turned into null, false or a default state code, but setApConfiguration lets
 * reflection errors reach its caller. getApState turns the numeric code from getApStateCode into a
 * WifiApState through WifiApHelper.stateByCode.
 */
package com.dalbemex.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.hotspot.WifiApHelper;
import com.dalbemex.wifi.hotspot.WifiApState;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * WIFI热点管理类
 */
public final class WifiApManager {

    private Context context;
    private WifiManager wifiManager;
    /**
     * Last value returned by getApState; nothing else in this class writes it.
     */
    private WifiApState apState;

    public WifiApManager(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取热点网关地址
     *
     * @return ipAddress
     */
    public static String getApGatewayAddress() {
        // 设置项 transfer.ap.gateway 可指定网关地址（例如同一台机器上运行时为127.0.0.1）
        String configured = System.getProperty("transfer.ap.gateway");
        // The system property wins over any detection, even when the device reports a different
        // address.
        if (!TextUtils.isEmpty(configured)) {
            return configured;
        }
        String ip = WifiApHelper.getLocalIp();
        if (!TextUtils.isEmpty(ip)) {
            if (ip.contains("192.168.1.")) {
                return "192.168.1.1";
            }
            if (ip.contains("192.168.43")) {
                return "192.168.43.1";
            }
        }

        if (WifiApHelper.isHtcDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "192.168.1.1";
        }

        return "192.168.43.1";
    }

    /**
     * 获取WIFI热点的配置信息
     *
     * @return 热点配置
     */
    public WifiConfiguration getApConfiguration() {
        WifiConfiguration wifiConfig = null;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            // Stays null when the method is missing or the call throws, so callers must handle a
            // null configuration.
            wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            SDKLog.info(Log.getStackTraceString(e));
        }

        return wifiConfig;
    }

    /**
     * 设置wifi热点的配置信息
     *
     * @param config 配置
     * @throws IllegalAccessException    非法访问异常
     * @throws NoSuchFieldException      没有该字段异常
     * @throws NoSuchMethodException     没有该方法异常
     * @throws InvocationTargetException 调用异常
     */
    public void setApConfiguration(WifiConfiguration config) throws IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {

        // WifiApHelper.applyHtcProfile gets to adjust config before it is stored.
        WifiApHelper.applyHtcProfile(config);

        Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
        method.invoke(wifiManager, config);
    }

    /**
     * 设置WIFI热点的状态
     *
     * @param wifiConfig 热点的配置信息
     * @param enabled    是否开启
     * @return 操作结果
     */
    public boolean setApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        // 开启热点前先关闭wifi
        if (enabled) {
            // Station Wi-Fi is switched off before the hotspot call; a SecurityException here
            // returns false without trying to enable the hotspot.
            try {
                wifiManager.setWifiEnabled(false);
            } catch (SecurityException e) {
                return false;
            }
        }
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Unboxes the platform's answer; each of the listed reflection failures falls through
            // to the final false.
            return (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
        } catch (IllegalAccessException e) {
            SDKLog.info(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            SDKLog.info(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            SDKLog.info(Log.getStackTraceString(e));
        } catch (NoSuchMethodException e) {
            SDKLog.info(Log.getStackTraceString(e));
        } catch (SecurityException e) {
            SDKLog.info(Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * 判断wifi热点是否开启
     *
     * @return 热点开启与否的标志
     */
    public boolean isApEnabled() {
        try {
            // Any failure reads as hotspot off, so callers cannot tell an error from a disabled
            // hotspot.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (NoSuchMethodException e) {
            SDKLog.info(Log.getStackTraceString(e));
        } catch (Exception e) {
            SDKLog.info(Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * 获取WIFI热点状态
     */
    public WifiApState getApState() {
        int stateCode = getApStateCode();
        // Null whenever the code has no entry in stateByCode.
        apState = (WifiApState) WifiApHelper.stateByCode.get(stateCode);

        return apState;
    }

    /**
     * 获取热点状态编号
     */
    public int getApStateCode() {
        // 4 is what callers get whenever the reflective call fails; every Throwable is swallowed
        // without logging.
        int result = 4;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            result = (Integer) method.invoke(wifiManager);
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * 判断是否发起 2g/3g网络连接
     */
    public boolean isMobileDataEnabled() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Class<?> connectivityManagerClass = manager.getClass();
        // Stays false when getMobileDataEnabled cannot be found or invoked.
        Boolean isMobileDataEnable = false;
        try {
            Method method = connectivityManagerClass.getMethod("getMobileDataEnabled");
            isMobileDataEnable = (Boolean) method.invoke(manager);
        } catch (Exception e) {
            com.qihoo360.transfer.android.common.log.Log.d("getMobileDataStatus", e.toString());
        }

        return isMobileDataEnable;
    }

    /**
     * 设置已发起的 2g/3g网络连接为关闭状态
     */
    public boolean disableMobileData() {
        boolean isMobileDataStatusChange = false;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Reaches ConnectivityManager's private mService object and calls its
            // setMobileDataEnabled(false) directly; the result is true only if every reflective
            // step completed without an exception.
            Field mServiceField = manager.getClass().getDeclaredField("mService");
            mServiceField.setAccessible(true);
            Object mService = mServiceField.get(manager);
            Method setEnabledMethod = ((mService).getClass()).getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setEnabledMethod.setAccessible(true);
            setEnabledMethod.invoke(mService, false);
            isMobileDataStatusChange = true;
        } catch (Exception e) {
            com.qihoo360.transfer.android.common.log.Log.d("setMobileDataStatus", e.toString());
            isMobileDataStatusChange = false;
        }

        return isMobileDataStatusChange;
    }

}
