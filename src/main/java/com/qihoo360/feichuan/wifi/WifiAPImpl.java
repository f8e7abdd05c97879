/*
 * Drives device-to-device Wi-Fi by delegating to AppNearfield for hosting, searching and
 * connecting, and to WifiApManagerAdmin for closing the AP and saving or restoring Wi-Fi state.
 * initApShareCircleInfo must run before createWifiAP, because it builds apShareCircleInfo and
 * registers this object as AppNearfield's event handler. Those AppApCallback events are forwarded
 * to the one listener of each kind stored by createWifiAP, search and connect; the session ids
 * they carry are ignored. Where Utils.isSupportOpenAp() holds, createWifiAP also starts an Android
 * 8.0+ local-only hotspot, keeps its reservation in TransferApplication and copies the
 * system-chosen SSID and key into apShareCircleInfo.
 */
package com.qihoo360.feichuan.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.wifi.callback.WifiAPRestoreCallback;
import com.qihoo360.feichuan.wifi.callback.WifiAPSearchCallback;
import com.qihoo360.feichuan.wifi.callback.WifiRestoreCallback;
import com.qihoo360.filebrowser.common.util.TextUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.WifiApManagerAdmin;
import com.qihoo360.xysdk.wifi.callback.CommonOpResult;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.AppNearfield;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.lang.reflect.Method;
import java.util.Collection;

public class WifiAPImpl implements IWifiAP, AppApCallback {

    static String TAG = WifiAPImpl.class.getSimpleName();
    private Context mContext;

    private WifiApManagerAdmin apAdmin;

    private AppNearfield appNearfield;

    /**
     * Each listener field holds the latest one passed in; a new call replaces the old one, and
     * clearCallBack nulls all four.
     */
    private WifiAPSearchCallback mWifiAPSearchCallBack;
    private WifiRestoreCallback mWifiRestoreCallback = null;
    WifiAPCallback mWifiApCallBack = null;
    private WifiConnectCallback mWifiConnectCallBack = null;

    /**
     * Refreshed from the clock by createWifiAP and connect and handed to AppNearfield, so two
     * starts in the same millisecond share an id.
     */
    private long mSessionId = 0;

    /**
     * Null until initApShareCircleInfo runs; the local-only hotspot's onStarted overwrites its
     * SSID, wSSID, shareKey and secretType.
     */
    ApShareCircleInfo apShareCircleInfo;
    public static final int MSG_CREATE_SUCCESS = 1001;
    public static final int MSG_CREATE_FAILED = 1002;
    public static final int MSG_CONNECT_SUCCESS = 1006;
    public static final int MSG_CONNECT_FAILED = 1007;

    /**
     * Keeps the application context and initialises the shared AppNearfield instance with it each
     * time an instance is built.
     */
    public WifiAPImpl(Context context) {
        mContext = context.getApplicationContext();
        apAdmin = new WifiApManagerAdmin(mContext);
        appNearfield = AppNearfield.getInstance();
        appNearfield.initAppNearfield(mContext);
    }

    /**
     * Closes and clears the stored reservation first, so a repeated call skips the close, then
     * cancels the hotspot request.
     */
    private void turnOffHostAp() {
        if (TransferApplication.getInstance().mReservation != null) {
            TransferApplication.getInstance().mReservation.close();
            TransferApplication.getInstance().mReservation = null;
        }
        turnOffWifiAp();
    }

    /**
     * Builds a configuration with an empty key and type 17 and applies it through
     * setLocalOnlyHotspotConfig, found by reflection; any failure, including mWifiManager still
     * being null, is only logged.
     */
    private void setNoPwd(String wSSID) {
        try {
            WifiConfiguration wificonfig = WifiUtil.createWifiInfo(wSSID, "", 17, "ap", false);
            mWifiManager.getClass().getMethod("setLocalOnlyHotspotConfig", WifiConfiguration.class).invoke(mWifiManager, wificonfig);
        } catch (Exception e) {
            Log.e(TAG, "[turnOnHotspot][Throwable]"+e.fillInStackTrace());
        }
    }

    /**
     * Assigned only in turnOnHostAp; before that, reflective calls on it throw inside their try
     * blocks and are logged.
     */
    private WifiManager mWifiManager;

    private boolean setApConfigOk = false;

    /**
     * AP热点，Android 8.0及以上
     * @param wSSID
     */
    private void turnOnHostAp(final String wSSID) {

        // Below API 26 nothing happens here, so no start or failure callback comes from this path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Log.e(TAG, "[turnOnHotspot][start]" + wSSID);
                mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Station Wi-Fi is switched off and any earlier local-only request cancelled
                // before a new one is made.
                boolean wifiEnable = mWifiManager.setWifiEnabled(false);
                Log.e(TAG, "[turnOnHotspot][setWifiEnabled][result]" +wifiEnable);
                turnOffWifiAp(); //关闭ap

                setApConfigOk = false;
                WifiManager.LocalOnlyHotspotCallback localOnlyHotspotCallback = new WifiManager.LocalOnlyHotspotCallback() {
                    @Override
                    public void onStarted(WifiManager.LocalOnlyHotspotReservation mReservation) {
                        super.onStarted(mReservation);
                        TransferApplication.getInstance().mReservation = mReservation;

                        // The system chooses SSID and key, so the values set in
                        // initApShareCircleInfo are replaced before the listener sees them.
                        WifiConfiguration wifiConfiguration = TransferApplication.getInstance().mReservation.getWifiConfiguration();
                        apShareCircleInfo.SSID = wifiConfiguration.SSID;
                        apShareCircleInfo.wSSID = wifiConfiguration.SSID;
                        // An empty key gives secretType 17 and an empty shareKey; otherwise the
                        // key is kept and secretType becomes 21.
                        if(TextUtils.isEmpty(wifiConfiguration.preSharedKey)) {
                            apShareCircleInfo.shareKey = "";
                            apShareCircleInfo.secretType = 17;
                        } else {
                            apShareCircleInfo.shareKey = wifiConfiguration.preSharedKey;
                            apShareCircleInfo.secretType = 21;
                        }

                        if(mWifiApCallBack!= null){
                            mWifiApCallBack.onApStartOK(apShareCircleInfo);
                        }
                        Log.e(TAG,"[turnOnHotspot][Wifi Hotspot is on now][SSID]"+ apShareCircleInfo.SSID);
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                        if(mWifiApCallBack != null){
                            mWifiApCallBack.onApStopAbnormal();
                        }
                        Log.e(TAG, "[turnOnHostAp]onStopped: ");
                    }

                    @Override
                    public void onFailed(int reason) {
                        super.onFailed(reason);
                        if(mWifiApCallBack!= null){
                            mWifiApCallBack.onApStartFailed();
                        }
                        Log.e(TAG, "[turnOnHostAp]onFailed: " + reason);
                    }
                };
                // new Handler() binds to the calling thread's Looper, so the callbacks run there;
                // on a thread without a Looper the constructor throws and the catch below reports
                // failure.
                mWifiManager.startLocalOnlyHotspot(localOnlyHotspotCallback, new Handler());
            } catch (Throwable e) {
                if(mWifiApCallBack!= null){
                    mWifiApCallBack.onApStartFailed();
                }
                Log.e(TAG, "[turnOnHostAp]Throwable: " ,e.fillInStackTrace());
            }
        }
    }

    @Override
    public void initApShareCircleInfo(ApShareCircleInfo shareCircleInfo) {
        // Builds a new info object from the input's name, secretType and maxClients, then copies
        // the remaining fields across.
        apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(shareCircleInfo.shareCircleName, shareCircleInfo.secretType, shareCircleInfo.maxClients);

        apShareCircleInfo.androidId = shareCircleInfo.androidId;
        apShareCircleInfo.is5GHzWifi = shareCircleInfo.is5GHzWifi;
        apShareCircleInfo.isEncodeWifi = shareCircleInfo.isEncodeWifi;
        apShareCircleInfo.SSID = shareCircleInfo.SSID;
        apShareCircleInfo.userIcon = shareCircleInfo.userIcon;
        apShareCircleInfo.isDirectWifi = shareCircleInfo.isDirectWifi;

        // wSSID is taken from the input's SSID, not from its wSSID.
        apShareCircleInfo.wSSID = shareCircleInfo.SSID;
        appNearfield.setCallbackHandler(this);

        // shareKey is copied only when secretType is neither 20 nor 17; for those two it keeps the
        // value createApShareCircleInfo gave it.
        if(shareCircleInfo.secretType != 20 && shareCircleInfo.secretType != 17) {
                apShareCircleInfo.shareKey = shareCircleInfo.shareKey;
        }
    }

    @Override
    public boolean support5GWIFI() {
        boolean support5GHZWifi = false;
        // is5GHzBandSupported exists from API 21, so older versions report false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            support5GHZWifi = apAdmin.getWifiApAdmin().getWifiManager().is5GHzBandSupported();
        }

        return support5GHZWifi;
    }

    public int getNetId(){
        // Returns -1 when apAdmin is null.
        return apAdmin != null ? apAdmin.getNetId() : -1;
    }

    @Override
    public ApShareCircleInfo getApShareCircleInfo() {
        return apShareCircleInfo;
    }

    /**
     * Moves AppNearfield to idle, then releases the local-only hotspot where supported; with a
     * null appNearfield nothing happens.
     */
    public void destory() {

        if(appNearfield != null) {
            appNearfield.setIdleState();
            if(Utils.isSupportOpenAp()){
                turnOffHostAp();
            }
        }
    }

    public void createWifiAP(WifiAPCallback callback){
        mWifiApCallBack = callback;
        mSessionId = System.currentTimeMillis();
        if(Utils.isSupportOpenAp()){
            // The hotspot request is asynchronous: setApServerState below is called in both
            // branches, before onStarted can run on this thread's Handler.
            turnOnHostAp(apShareCircleInfo.wSSID);
            apShareCircleInfo.isDirectWifi = false;
        }
        appNearfield.setApServerState(mSessionId, apShareCircleInfo, true);
    }

    private void turnOffWifiAp() {
        try {
            // getDeclaredMethod only finds a method declared on WifiManager's runtime class; if it
            // is absent the exception is logged and nothing else happens.
            Method method = mWifiManager.getClass().getDeclaredMethod("cancelLocalOnlyHotspotRequest");
            method.invoke(mWifiManager);
        } catch (Throwable e) {
            Log.e(TAG, "[Exception][cancelLocalOnlyHotspotRequest]", e.fillInStackTrace());
        }
    }

    /**
     * Supported devices release the local-only reservation; others close the AP through apAdmin
     * with no result listener.
     */
    public void closeAP(){
        if(Utils.isSupportOpenAp()){
            turnOffHostAp();
        } else {
            apAdmin.closeWifiAp(null);
        }
    }

    /**
     * Re-fetches AppNearfield if it is null but does not register a handler; scan results reach
     * the callback through onApSearchNewScanResult.
     */
    public void search(final WifiAPSearchCallback callback) {
        mWifiAPSearchCallBack = callback;
        if(appNearfield == null) {
            appNearfield = AppNearfield.getInstance();
        }
        appNearfield.setSearchApShareState(true);
    }

    public void connect(ApShareCircleInfo shareCircleInfo, WifiConnectCallback callback) {
        this.mWifiConnectCallBack = callback;
        mSessionId = System.currentTimeMillis();
        appNearfield.setApClientState(mSessionId, shareCircleInfo, true);
    }

    /**
     * AppNearfield events still arrive after this but are dropped by the null checks.
     */
    public void clearCallBack() {
        mWifiAPSearchCallBack = null;
        mWifiConnectCallBack = null;
        mWifiRestoreCallback = null;
        mWifiApCallBack = null;
    }

    public void waitForWifiRestore(final WifiRestoreCallback callback) {
        mWifiRestoreCallback = callback;
    }

    @Override
    public void onApStartOK(long sessionId, ShareCircleInfo apShareCircleInfo) {
        if(mWifiApCallBack!= null){
            mWifiApCallBack.onApStartOK(apShareCircleInfo);
        }
    }

    @Override
    public void onApStartFailed(long sessionId) {
        if(mWifiApCallBack!= null){
            mWifiApCallBack.onApStartFailed();
        }
    }

    @Override
    public void onApStopOK(long sessionId) {
        Log.i(TAG, "onApStopOK");
        DataCenter.getInstance().stoppingWifiAp = false;
    }

    @Override
    public void onApStopFailed(long sessionId) {

    }

    @Override
    public void onApStopAbnormal(long sessionId) {
        if(mWifiApCallBack != null){
            mWifiApCallBack.onApStopAbnormal();
        }
    }

    @Override
    public void onConnectApSuccess(long sessionId) {
        if(mWifiConnectCallBack != null){
            mWifiConnectCallBack.onConnectApSuccessed();
        }
    }

    @Override
    public void onConnectApFailed(long seesionId) {
        if(mWifiConnectCallBack != null){
            mWifiConnectCallBack.onConnectApFailed();
        }
    }

    @Override
    public void onDisConnectApSuccess(long sessionId, int reson) {
        if(mWifiConnectCallBack != null){
            mWifiConnectCallBack.onDisConnectAp();
        }
    }

    @Override
    public void onDisConnectApFailed(long sessionId) {
        if(mWifiConnectCallBack != null){
            mWifiConnectCallBack.onDisConnectAp();
        }
    }

    @Override
    public void onApSearchStateOK() {
    }

    @Override
    public void onApSearchNewScanResult(Collection<ApShareCircleInfo> resultList) {
        if(mWifiAPSearchCallBack != null){
            mWifiAPSearchCallBack.onFoundShareCircle(resultList);
        }
    }

    @Override
    public void onApSearchStateFailed() {
        if(mWifiAPSearchCallBack != null){
            mWifiAPSearchCallBack.onSearchFailed();
        }
    }

    @Override
    public void onApSearchStateExitOK() {
    }

    @Override
    public void onApSearchStateExitFailed() {
    }

    @Override
    public void onApSearchStateExitAbnormal() {
    }

    @Override
    public void restoreWifiState(final WifiAPRestoreCallback callback) {
        apAdmin.restoreWifiState(new CommonOpResult() {
            @Override
            public void onOpOK() {
                if(callback != null){
                    callback.onRestoreSuccess();
                }
            }

            @Override
            public void onOpFailed() {
                if(callback != null){
                    callback.onRestoreFailed();
                }
            }

            @Override
            public void onOpAbnormalFailed() {
                if(callback != null){
                    callback.onRestoreFailed();
                }
            }
        });
    }

    @Override
    public void saveWifiState() {
        apAdmin.saveWifiState();
    }

    /**
     * Fed both by the local-only hotspot callbacks and by AppNearfield events, so onApStartOK may
     * receive either apShareCircleInfo or the SDK's ShareCircleInfo.
     */
    public interface WifiAPCallback {
        public void onApStartOK(ShareCircleInfo apShareCircleInfo);
        public void onApStartFailed();
        public void onApStopAbnormal();
    }

    /**
     * onDisConnectAp fires for a successful and for a failed disconnect alike.
     */
    public interface WifiConnectCallback {
        public void onConnectApSuccessed();
        public void onConnectApFailed();
        public void onDisConnectAp();
    }
}
