/*
 * Turns hotspot requests into target states for an ApTaskProcessor. Each setter builds a fresh
 * TargetStatusInfo with a type code (16 from setApServerState, 32 from setApClientState, 48 for
 * search, 0 for idle), plus the session, hotspot info and result callback, and passes it to
 * setTargetWifiStatus. A WifiApManagerAdmin holds the Wi-Fi side shared by several methods: saved
 * and restored state, the search interval, the admin objects and the found share-circle list. init
 * must run first, because every other method dereferences the processor or manager admin that only
 * init assigns.
 */
package com.qihoo360.xysdk.wifi.services;

import android.content.Context;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiAdmin;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.WifiApManagerAdmin;
import com.qihoo360.xysdk.wifi.callback.CommonOpResult;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;

import java.util.Collection;

/**
 *  AP 控制类
 *  		1、当启动AP
 *      2、当解除AP
 *      3、当连接AP
 *      4、当断开AP
 */
public final class WifiApController {
	// DEBUG
	private static final String TAG = WifiApController.class.getSimpleName();

    // 保护单例实例
    private final static Object WIFI_AP_CONTROLLER_LOCK = new Object();
    /**
     * Created lazily under WIFI_AP_CONTROLLER_LOCK; every getInstance caller shares it, so init
     * from any path reconfigures the one controller.
     */
    private static WifiApController instance = null;

    @SuppressWarnings("unused")
	private Context mContext;
    private WifiApManagerAdmin mWifiApManagerAdmin;

    // MESSAGE QUEUE
    private ApTaskProcessor mTaskProcessor;

    private WifiApController() {
    }

    public static WifiApController getInstance() {
        synchronized (WIFI_AP_CONTROLLER_LOCK) {
            if (instance == null) {
                instance = new WifiApController();
            }
        }
        return instance;
    }

    /**
     * 初始化提供者
     */
    public void init(Context context) {
        // Queue processor 	- listener (controller must to first at all listeners)
        mTaskProcessor = ApTaskProcessor.getTaskProcessorInstance(context);
        // Started here, and started again by setApServerState and setIdleState after each new
        // target.
        mTaskProcessor.startTaskProcessor();

        // wifi base admin
        this.mWifiApManagerAdmin = new WifiApManagerAdmin(context);

        // inner context
        this.mContext = context;
    }

    /**
     * 退出提供者
     */
    public void exit() {
        // Only the processor is stopped; the manager admin and the singleton itself stay in place.
        this.mTaskProcessor.stopTaskProcessor();
    }

    /**
     * 恢复WIFI状态信息
     */
    public void restoreWifiState(CommonOpResult opResult) {
        this.mWifiApManagerAdmin.restoreWifiState(opResult);
    }

    /**
     * 保存WIFI状态信息
     */
    public void saveWifiState() {
        this.mWifiApManagerAdmin.saveWifiState();
    }

    /**
     * 设置AP发送连接状态
     *
     * @param sessionID	SESSION
     * @param shareCircleInfo	热点信息
     * @param resultCallback	需要通知的回调处理
     */
    public void setApServerState(long sessionID, ApShareCircleInfo shareCircleInfo, AppApCallback resultCallback, boolean autoStop3G) {
        TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
        // Reading shareCircleInfo.SSID here means a null shareCircleInfo throws before any target
        // is built or queued.
        Log.i(TAG, "Create SSID " + shareCircleInfo.SSID);

        targetStatusInfo.statusTaskType = 16;
        targetStatusInfo.sessionID = sessionID;
        targetStatusInfo.autoStop3G = autoStop3G;
        // Only the server target carries autoStop3G; the other setters leave it false.
        targetStatusInfo.resultCallback = resultCallback;

        targetStatusInfo.shareCircleInfo = shareCircleInfo;

        // set status
        this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
        this.mTaskProcessor.startTaskProcessor();
    }

    /**
     * 集客AP状态
     *
     * @param sessionID	SESSION
     * @param shareCircleInfo	热点信息
     * @param resultCallback	需要通知的回调处理
     */
    public void setApClientState(long sessionID, ApShareCircleInfo shareCircleInfo, AppApCallback resultCallback, boolean autoOpenWifi) {
        TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
        // As in setApServerState, a null shareCircleInfo throws here; the logged taskStatus comes
        // from the new object and so is always 0.
        Log.e(TAG, "Connect to SSID: " + shareCircleInfo.SSID + " targetStatusInfo.taskStatus> " + targetStatusInfo.taskStatus);

        targetStatusInfo.statusTaskType = 32;
        targetStatusInfo.sessionID = sessionID;
        targetStatusInfo.resultCallback = resultCallback;
        targetStatusInfo.shareCircleInfo = shareCircleInfo;
        targetStatusInfo.autoOpenWifi = autoOpenWifi;

        // set status
        this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
    }

    /**
     * 设置集客搜索状态
     *
     * 默认为一秒钟搜索间隔
     *
     * @param resultCallback	  需要通知的回调处理
     */
    public void setSearchApShareState(AppApCallback resultCallback, boolean autoOpenWifi) {
        // 默认为1S的时间搜索周期
        setSearchApShareState(resultCallback, autoOpenWifi, 1000L);
    }

    /**
     * 设置集客搜索状态
     *
     * @param resultCallback	需要通知的回调处理
     * @param searchTimeSpan	搜索的时间间隔
     */
    public void setSearchApShareState(AppApCallback resultCallback, boolean autoOpenWifi, long searchTimeSpan) {
        // 设置搜索时间段
        setSearchTimeSpanValue(searchTimeSpan);

        // A search target carries no session or hotspot info, so sessionID stays 0 and
        // shareCircleInfo stays null.
        TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
        targetStatusInfo.statusTaskType = 48;
        targetStatusInfo.autoOpenWifi = autoOpenWifi;
        targetStatusInfo.resultCallback = resultCallback;

        // set status
        this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
    }

    /**
     * 设置搜索周期
     *
     * @param searchTimeSpan
     */
    private void setSearchTimeSpanValue(long searchTimeSpan) {
        // Written before the search target is handed over; each call of either search setter
        // overwrites it, the two-argument form with 1000.
        this.mWifiApManagerAdmin.AP_SEARCH_TIME_SPAN = searchTimeSpan;
    }

    /**
     * 设置透传AP为空闲状态
     *
     * @param resultCallback	需要通知的回调处理
     */
    public void setIdleState(AppApCallback resultCallback) {
        // 恢复无线AP初始化状态
        TargetStatusInfo targetStatusInfo = new TargetStatusInfo();
        // Type 0 with no session or info; it matches the value TargetStatusInfo.clear sets.
        targetStatusInfo.statusTaskType = 0;
        targetStatusInfo.resultCallback = resultCallback;
        // set status
        this.mTaskProcessor.setTargetWifiStatus(targetStatusInfo);
        this.mTaskProcessor.startTaskProcessor();
    }

    /**
     * 获取服务状态
     *
     * @return	检测完毕的
     */
    public int getServiceStatus() {
        // Passes the processor's own status value through unchanged.
        return this.mTaskProcessor.getTaskProcessorDetailStatus();
    }

    /**
     * 获取WifiAP管理类
     *
     * @return WifiApAdmin item
     */
    public WifiApAdmin getWifiApAdmin() {
        return this.mWifiApManagerAdmin.getWifiApAdmin();
    }

    /**
     * 获取WifiAdmin管理类
     *
     * @return WifiAdmin item
     */
    public WifiAdmin getWifiAdmin() {
        return this.mWifiApManagerAdmin.getWifiAdmin();
    }

    /**
     * 获取当前查找的列表信息
     *
     * @return 分享圈列表
     */
    public Collection<ApShareCircleInfo> getFoundShareCircleList() {
        // Delegates to the manager admin on each call; the controller stores nothing.
        return this.mWifiApManagerAdmin.getShareCircleList();
    }
}
