/*
 * Gathers device, app, screen, location and network data from five collectors and merges it into
 * two cached maps. The constructor creates every collector. buidInfos refreshes them, and
 * getInfoMap or getBullEyeMap merges their output into a map on first call. Each merge copies
 * collectors in a fixed order with putAll, so a later collector wins when two share a key. Both
 * maps are kept after the first build and are not rebuilt by later refreshes; the only exception
 * is the city refill in getInfoMap.
 */
package com.os360.dotstub.infos;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息获取模型，
 * 
 * 聚合各种类型的信息，供给外部统一调用
 * 
 * @ClassName: InfoModel
 */
public class InfoModel {
    /**
     * 应用信息采集
     */
    private APPInfo appInfo;
    /**
     * 手机硬件信息采集
     */
    private MoblieInfo moblieInfo;
    /**
     * 屏幕相关信息采集
     */
    private ScreenInfo screenInfo;
    /**
     * 位置信息采集
     */
    private LocationInfo locationInfo;
    /**
     * 网络相关信息采集
     */
    private NetInfo netInfo;

    /**
     * 接收到的信息map
     */
    private HashMap map;

    /**
     * 发送给天眼的信息map --- 抽象出来的信息
     */
    private HashMap bullMap;

    private Context context;

    /**
     * 构造函数，进行信息初始化
     * 
     * @param context
     */
    public InfoModel(Context context) {

        this.context = context;

        appInfo = new APPInfo(context);
        moblieInfo = new MoblieInfo(context);
        screenInfo = new ScreenInfo(context);
        locationInfo = new LocationInfo(context);
        netInfo = new NetInfo(context);

    }

    private void initBullMap() {

        if (moblieInfo == null) {
            moblieInfo = new MoblieInfo(context);
            moblieInfo.buildInfos();
        }
        // A new HashMap is used here, so the putAll calls below fill this map rather than the
        // mobile collector's own map.
        bullMap = new HashMap(moblieInfo.getBullMap());

        if (appInfo == null) {
            appInfo = new APPInfo(context);
            appInfo.buildInfos();
        }
        bullMap.putAll(appInfo.getBullMap());

        if (screenInfo == null) {
            screenInfo = new ScreenInfo(context);
            screenInfo.buildInfos();
        }
        bullMap.putAll(screenInfo.getBullMap());

        if (netInfo == null) {
            netInfo = new NetInfo(context);
            netInfo.buildInfos();
        }
        // Turns the numeric network type into a label. For example 3 becomes "3g", 1 becomes
        // "wifi", and 0 or 5 becomes "unknown".
        int n = netInfo.getNetType();
        String nt = "";
        if (n > 1 && n <= 4) {
            nt = n + "g";
        } else if (n == 1) {
            nt = "wifi";
        } else {
            nt = "unknown";
        }
        bullMap.put("net", nt);

    }

    /**
     * 声明了各种信息采集类型对象后，进行map的初始化
     * 
     * 各种类型信息进行聚合
     */
    private void initMap() {
        if (map == null) {
            map = new HashMap();
        }

        if (moblieInfo == null) {
            moblieInfo = new MoblieInfo(context);
            moblieInfo.buildInfos();
        }
        // An empty collector is rebuilt, for example when buidInfos was never called before the
        // first getInfoMap, so the merge does not copy nothing.
        if (moblieInfo.getData().size() == 0) {
            moblieInfo.buildInfos();
        }
        map.putAll(moblieInfo.getData());

        if (appInfo == null) {
            appInfo = new APPInfo(context);
            appInfo.buildInfos();
        }
        if (appInfo.getData().size() == 0) {
            appInfo.buildInfos();
        }
        map.putAll(appInfo.getData());

        if (screenInfo == null) {
            screenInfo = new ScreenInfo(context);
            screenInfo.buildInfos();
        }
        if (screenInfo.getData().size() == 0) {
            screenInfo.buildInfos();
        }
        map.putAll(screenInfo.getData());

        if (locationInfo == null) {
            locationInfo = new LocationInfo(context);
            locationInfo.buildInfos();
        }

        if (locationInfo.getData().size() == 0) {
            locationInfo.buildInfos();
        }
        map.putAll(locationInfo.getData());

        if (netInfo == null) {
            netInfo = new NetInfo(context);
            netInfo.buildInfos();
        }

        if (netInfo.getData().size() == 0) {
            netInfo.buildInfos();
        }
        map.putAll(netInfo.getData());

    }

    /**
     * 刷新各类型信息
     */
    public void buidInfos() {
        // Each collector runs in its own try block, so an exception in one is logged as a warning
        // and the collectors after it still refresh.
        try {
            moblieInfo.buildInfos();
        } catch (Exception e) {
            Log.w("InfoModel", e);
        }
        try {
            appInfo.buildInfos();
        } catch (Exception e) {
            Log.w("InfoModel", e);
        }
        try {
            screenInfo.buildInfos();
        } catch (Exception e) {
            Log.w("InfoModel", e);
        }
        try {
            netInfo.buildInfos();
        } catch (Exception e) {
            Log.w("InfoModel", e);
        }
        try {
            locationInfo.buildInfos();

        } catch (Exception e) {
            Log.w("InfoModel", e);
        }
    }

    /**
     * 取出应用列表信息
     * 
     * @param object
     * @return
     */
    public Object getAppInfo(String object) {
        // This collector is created without calling buildInfos, so the lookup only sees whatever
        // data the new collector already holds.
        if (appInfo == null) {
            appInfo = new APPInfo(context);
        }
        return appInfo.getData().get(object);
    }

    public Map<String, Object> getBullEyeMap() {
        // The map is built only once, and later calls return that same instance even after
        // buidInfos has refreshed the collectors.
        if (bullMap == null) {
            initBullMap();
        }

        return bullMap;
    }

    /**
     * 获取全部信息列表
     * 
     * @return
     */
    public Map<String, Object> getInfoMap() {
        if (map == null) {
            initMap();
        }

        // If "city" is missing or empty, the location data is merged in again and overwrites any
        // keys it shares with the cached map. This picks up a city that a later location refresh
        // may have filled in.
        Object city = map.get("city");
        if (city == null || city.toString().length() == 0) {
            if (locationInfo == null) {
                locationInfo = new LocationInfo(context);
                locationInfo.buildInfos();
            }
            map.putAll(locationInfo.getData());
        }

        return map;
    }

    /**
     * 取出手机硬件相关的信息列表
     * 
     * @param key
     * @return
     */
    public Object getMoblieInfo(String key) {
        if (moblieInfo == null) {
            moblieInfo = new MoblieInfo(context);
        }
        return moblieInfo.getData().get(key);
    }

}
