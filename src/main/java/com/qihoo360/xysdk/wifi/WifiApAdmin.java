/*
 * Controls the device's Wi-Fi hotspot and mobile data by calling WifiManager and
 * ConnectivityManager methods by name through reflection, so a missing method fails at run time
 * instead of at compile time. The constructor fetches the WifiManager once and every instance
 * method reuses it. getCurrentApStatus builds on getWifiApStatus, and setWifiApEnabled writes the
 * hotspot config through setApConfig before toggling. Most failures are swallowed and turned into
 * false, null or the failed state code 4, so callers must check return values rather than expect
 * exceptions; setApConfig alone declares and rethrows its reflection exceptions. Static helpers
 * pick the hotspot gateway address and report what hotspot support the device has.
 */
package com.qihoo360.xysdk.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiApAdmin {

    public static final String TAG = "WifiApAdmin";

    private Context mContext;
    /**
     * Shared by every instance method; it is public, so outside code can also use it directly.
     */
    public WifiManager mWifiManager;

    /**
     * Last value produced by getCurrentApStatus.
     */
    private WifiUtil.WifiApStatus currentStatus;

    public WifiApAdmin(Context context) {
        // The context is kept because the mobile-data methods look up ConnectivityManager from it
        // on each call.
        mContext = context;
        mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    /**
     * ap config的获取
     * @return
     */
    public WifiConfiguration getApConfig() {
        // Stays null if the method is missing, inaccessible or throws, so callers must handle a
        // null config.
        WifiConfiguration apConfig = null;
        try {
            Method method = mWifiManager.getClass().getMethod(
                    "getWifiApConfiguration");
            method.setAccessible(true);
            apConfig = (WifiConfiguration) method.invoke(mWifiManager);
        } catch (Exception e) {

        }
        return apConfig;
    }

    /**
     * Unlike the other hotspot methods this one does not catch: a missing setWifiApConfiguration
     * or a failure inside it reaches the caller, and setWifiApEnabled relies on that to decide its
     * result on one path.
     */
    public void setApConfig(WifiConfiguration wifiConfig)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {

        // The config passes through the WifiUtil step before it is written, so what gets stored is
        // whatever that step leaves in the object.
        WifiUtil.configHtcWithOutSharekey(wifiConfig);
        setNormalApConfig(wifiConfig);
    }

    private void setNormalApConfig(WifiConfiguration wifiConfig)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {

        Method method = mWifiManager.getClass().getMethod("setWifiApConfiguration",
                WifiConfiguration.class);
        method.invoke(mWifiManager, wifiConfig);
    }

    /**
     * 设置 ap连接状态
     * @param wifiConfiguration
     * @param enabled
     * @return
     */

    public boolean setWifiApEnabled(WifiConfiguration wifiConfiguration, boolean enabled) {
        boolean result = true;

        // Path for API level 25 and above when Utils.getApFlag() is false: Wi-Fi is switched off,
        // any running hotspot is turned off and the config is stored. The enabled argument is
        // never read here, so this path does not start the hotspot; it returns true unless storing
        // the config throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !Utils.getApFlag()) {

            try {
                // Failures from turning Wi-Fi off and from the reflective disable are ignored, so
                // the config write below still runs.
                mWifiManager.setWifiEnabled(false);
            } catch (Exception e) {
            }

            try {
                Method method1 = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                method1.invoke(mWifiManager, wifiConfiguration, false);
            } catch (Exception e) {
            }

            try {
                setApConfig(wifiConfiguration);
            } catch (Exception e) {
                result = false;
                return result;
            }

        } else {

            // On 360 OS, Wi-Fi is switched off before the hotspot is enabled; a SecurityException
            // there ends the call with false, but other exceptions from setWifiEnabled are not
            // caught.
            if (enabled) {
                if (OSUtils.is360OS()) {
                    try {
                        mWifiManager.setWifiEnabled(false);
                    } catch (SecurityException e) {
                        result = false;
                        return result;
                    }
                }
            }

            // Errors writing the config are ignored here, so the toggle below still runs with the
            // passed config.
            try {
                setApConfig(wifiConfiguration);
            } catch (Exception e) {
            }

            try {
                Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                // The platform's own Boolean becomes the result; every exception in the catches
                // below is logged and turns the result into false.
                return (Boolean) method.invoke(mWifiManager, wifiConfiguration, enabled);
            } catch (IllegalAccessException e) {
                result = false;
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            } catch (IllegalArgumentException e) {
                result = false;
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            } catch (InvocationTargetException e) {
                result = false;
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            } catch (NoSuchMethodException e) {
                result = false;
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            } catch (SecurityException e) {
                result = false;
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            } catch (Exception e) {
                result = false;
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * 是否开启热点 API版本。
     * @return
     */
    public boolean isWifiApEnabled() {
        // Returns false, after logging, whenever the method can't be found or invoked, so false
        // means either off or unknown.
        try {
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(mWifiManager);
        } catch (NoSuchMethodException e) {
            com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }


    /**
     * 通过Ap的状态判断Ap是否开启。
     * @return
     */
    public boolean isWifiApEnabledByStatus() {
        // Only the ENABLED status counts; any other mapped status, including the one for a failed
        // read, gives false.
        return getCurrentApStatus() == WifiUtil.WifiApStatus.ENABLED;
    }

    /**
     * 获取状态通过StatusArray获取枚举 state<br>.
     *
     * @return
     */

    public WifiUtil.WifiApStatus getCurrentApStatus() {
        // Caches the mapped value in currentStatus as a side effect; which enum a code maps to
        // depends on WifiUtil.StatusArray.
        int state = getWifiApStatus();
        currentStatus = WifiUtil.StatusArray.get(state);
        return currentStatus;
    }

    /**
     * 获取Ap的状态。<br>
     * wifi disabling = 0<br>
     * wifi disabled  = 1<br>
     * wifi enabling  = 2<br>
     * wifi enabled   = 3<br>
     * wifi failed    = 4<br>
     */
    public int getWifiApStatus() {

        // Starts at 4, the failed code in the list above, so any Throwable during lookup or
        // invocation, including a null result failing to unbox, reports a failed state.
        int result = 4;
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            result = (Integer) method.invoke(mWifiManager);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 获取ap的ip地址，192.168.1.1 或 192.168.43.1
     * @return
     */

    public static String getIPAddress() {
        //获取wifi模块自己的ip地址
        String ip =  WifiUtil.getLocalIpAddress();

        if (!TextUtils.isEmpty(ip)) {
            if (ip.contains("192.168.1.")) {
                return "192.168.1.1";
            } else if (ip.contains("192.168.43")) {
                return "192.168.43.1";
            }
        }

        //无法获取wifi的ip地址

        //htc，并且是android6.0以下的情况
        if (WifiUtil.isHTCPhone() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "192.168.1.1";
        }

        return "192.168.43.1";
    }


    /**
     * 获取手机数据开关的状态。
     * @return
     */
    public  boolean getMobileDataStatus() {

        ConnectivityManager  connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        final Class<? extends ConnectivityManager> c = connectivityManager.getClass();
        Boolean result = false;
        try {
            // Any failure is only logged at debug level and the result stays false, so false also
            // covers an unknown state.
            result = (Boolean) c.getMethod("getMobileDataEnabled", (Class[])null).invoke(connectivityManager, (Object[])null);
        }catch (Exception e) {
            com.qihoo360.qikulog.Log.d("getMobileDataStatus", e.toString());
        }

        return result;
    }

    /**
     * 设置手机数据开关的状态。
     * @param enable  true ：打开开关。false 关闭开关
     * @return
     */
    public boolean setMobileDataStatus(boolean enable) {

        ConnectivityManager  connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        Class cmClass = connectivityManager.getClass();
        Class[] argClasses = new Class[1];
        argClasses[0] = boolean.class;

        boolean result = true;
        try {

            // Reads ConnectivityManager's private mService field and calls setMobileDataEnabled on
            // that object's own class; getDeclaredField and getDeclaredMethod search only the
            // exact runtime class, so a subclass or a missing member lands in the catch.
            Field iConnectivityManagerField = Class.forName(cmClass.getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
            Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabled = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", argClasses);
            setMobileDataEnabled.setAccessible(true);
            setMobileDataEnabled.invoke(iConnectivityManager, enable);
        }catch (Exception e) {
            // True is returned only when the whole chain ran without throwing; it does not confirm
            // that the data state changed.
            result = false;
            com.qihoo360.qikulog.Log.d("setMobileDataStatus", e.toString());
        }

        return result;
    }

    /**
     * 判断wifi功能是否存在
     * return 0: SDK 8及以下  1：无电话模块  2：有电话模块
     */

    public static int checkWifiApFeature(Context context) {
        int ret = 0;
        // FROYO is API level 8, so level 8 and below return 0; newer devices get 1 or 2 from the
        // phone type alone.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            ret = 0;
        } else {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int phoneType = manager.getPhoneType();

            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                ret = 1;
            } else {
                ret = 2;
            }
        }
        return ret;
    }


}
