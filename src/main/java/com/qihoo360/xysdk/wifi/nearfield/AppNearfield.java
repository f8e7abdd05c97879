/*
 * Gives the app one entry point for hotspot work. Each app request (start or join a hotspot,
 * search, go idle) becomes a call on the WifiApController singleton, with this object passed as
 * the result callback. Results come back through the AppApCallback methods here, which forward to
 * the handler from setCallbackHandler or drop the event when none is set. initAppNearfield must
 * run before any request method, because the controller reference is null until then.
 */
package com.qihoo360.xysdk.wifi.nearfield;

import android.content.Context;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;
import com.qihoo360.xysdk.wifi.services.WifiApController;

import java.util.Collection;

/***
 * 摘要：
 *     APP Nearfield服务接口，封装AP建立热点和接入热点同时需要的接口回调(回调方式)
 */
public class AppNearfield implements AppApCallback {
    // DEBUG
    private static final String TAG = AppNearfield.class.getSimpleName();

    /**
     * Guards only the lazy creation in getInstance; the request and forwarding methods take no
     * lock.
     */
    private static final Object APP_CALLBACK_LOCK = new Object();
    private static AppNearfield instance = null;

    // wifi ap controller
    private WifiApController wifiApController;
    /**
     * Kept from initAppNearfield and handed to the controller's init; no other method here reads
     * it.
     */
    private Context context;

    // app native callback
    private AppApCallback appCallback;


    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppNearfield() {
    }

    public static AppNearfield getInstance() {
        // Creation happens inside the lock, so two threads calling at once still share one
        // instance, and every later caller gets that same object.
        synchronized (APP_CALLBACK_LOCK) {
            if (instance == null) {
                instance = new AppNearfield();
            }
        }
        return instance;
    }

    /**
     *  初始化辅助及服务
     */
    public void initAppNearfield(Context context) {
        // Calling this again stores the new context and runs init again on the same controller
        // singleton; every request method below depends on the controller set here.
        this.context = context;

        // init apservice controller
        wifiApController = WifiApController.getInstance();
        wifiApController.init(this.context);
    }


    /**
     * 设置callback处理类
     *
     * @param callback
     */
    public void setCallbackHandler(AppApCallback callback) {
        // Only one handler is held: a later call replaces the earlier one, and null silences every
        // forwarded result.
        this.appCallback = callback;
    }

    /**
     * 创建、启动Wifi AP
     *
     * @param sessionID
     * @param autoStop3G
     */
    public void setApServerState(long sessionID, ApShareCircleInfo shareCircleInfo, boolean autoStop3G) {
        // Passes this object, not appCallback, as the result callback, so outcomes reach the app
        // only through the forwarding methods below, and only if a handler is set when they
        // arrive.
        wifiApController.setApServerState(sessionID, shareCircleInfo, this, autoStop3G);
    }


    /**
     * 连接、断开Wifi AP
     *
     * @param sessionID
     */
    public void setApClientState(long sessionID, ApShareCircleInfo shareCircleInfo, boolean autoOpenWifi) {
        wifiApController.setApClientState(sessionID, shareCircleInfo, this, autoOpenWifi);
    }

    /**
     * 搜索分享圈列表
     *
     * @param autoOpenWifi
     */
    public void setSearchApShareState(boolean autoOpenWifi) {
        // Takes the controller's default search interval; the overload below lets the caller
        // choose it.
        wifiApController.setSearchApShareState(this, autoOpenWifi);
    }

    /**
     * 搜索分享圈列表
     *
     * @param autoOpenWifi
     * @param searchTimeSpan
     */
    public void setSearchApShareState(boolean autoOpenWifi, long searchTimeSpan) {
        wifiApController.setSearchApShareState(this, autoOpenWifi, searchTimeSpan);
    }
    /**
     * 设为空闲
     */
    public void setIdleState() {
        wifiApController.setIdleState(this);
    }

    /**
     * 获取当前搜索到的信息列表
     */
    public Collection<ApShareCircleInfo> getFoundShareCircleList() {
        // Nothing is cached here; each call asks the controller anew.
        return wifiApController.getFoundShareCircleList();
    }

    @Override
    public void onApStartOK(long sessionID, ShareCircleInfo shareCircleInfo) {
        // The null check lets results arrive before setCallbackHandler, or after it was cleared,
        // without failing; such results are lost, as in every forwarding method below.
        if(appCallback != null) {
            appCallback.onApStartOK(sessionID, shareCircleInfo);
        }
    }

    @Override
    public void onApStartFailed(long sessionID) {
        if(appCallback != null) {
            appCallback.onApStartFailed(sessionID);
        }
    }

    @Override
    public void onApStopOK(long sessionID) {
        if(appCallback != null) {
            appCallback.onApStopOK(sessionID);
        }
    }

    @Override
    public void onApStopFailed(long sessionID) {
        if(appCallback != null) {
            appCallback.onApStopFailed(sessionID);
        }

    }

    @Override
    public void onApStopAbnormal(long sessionID) {
        if(appCallback != null) {
            appCallback.onApStopAbnormal(sessionID);
        }
    }

    @Override
    public void onConnectApSuccess(long sessionID) {
        if(appCallback != null) {
            appCallback.onConnectApSuccess(sessionID);
        }

    }

    @Override
    public void onConnectApFailed(long sessionID) {
        if(appCallback != null) {
            appCallback.onConnectApFailed(sessionID);
        }
    }

    @Override
    public void onDisConnectApSuccess(long sessionID, int reason) {
        if(appCallback != null) {
            appCallback.onDisConnectApSuccess(sessionID, reason);
        }
    }

    @Override
    public void onDisConnectApFailed(long sessionID) {
        if(appCallback != null) {
            appCallback.onDisConnectApFailed(sessionID);
        }
    }

    @Override
    public void onApSearchStateOK() {
        if(appCallback != null) {
            appCallback.onApSearchStateOK();
        }
    }

    @Override
    public void onApSearchNewScanResult(Collection<ApShareCircleInfo> scanResult) {
        if(appCallback != null) {
            appCallback.onApSearchNewScanResult(scanResult);
        }
    }

    @Override
    public void onApSearchStateFailed() {
        if(appCallback != null) {
            appCallback.onApSearchStateFailed();
        }
    }

    @Override
    public void onApSearchStateExitOK() {
        if(appCallback != null) {
            appCallback.onApSearchStateExitOK();
        }
    }

    @Override
    public void onApSearchStateExitFailed() {
        if(appCallback != null) {
            appCallback.onApSearchStateExitFailed();
        }
    }

    @Override
    public void onApSearchStateExitAbnormal() {
        if(appCallback != null) {
            appCallback.onApSearchStateExitAbnormal();
        }
    }

}
