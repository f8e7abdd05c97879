/*
 * Brings up a device hotspot, either a plain access point or a Wi-Fi Direct group, then serves the
 * storage root over HTTP on port 2360 and shows that address as text and as a QR code. The first
 * window focus calls initWifiAP, whose callback goes through doToastResult, then mHandler's
 * MSG_AP_DONE, doCreateDone and OnCreateWIFISucceed. If no local IP exists yet, MSG_IP_REFRESH
 * makes checkIPDone poll once a second until one appears, then start the server. mHandler,
 * apShareInfo, webServer and wakeLock are shared across these steps. onDestroy clears pending
 * messages before it stops the server, releases the wake lock and closes the hotspot.
 */
package com.qihoo360.feichuan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl.WifiAPCallback;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.httpd.webserver.SimpleWebServer;
import com.qihoo360.xysdk.httpd.webserver.WebServerPluginInfo;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil.WifiApStatus;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.widget.QkProgressView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class WebShareFileActivity extends BaseActivity {
    /**
     * Used both as the wake lock tag and as a log tag.
     */
    private String TAG = WebShareFileActivity.class.getSimpleName();
    private PowerManager powerManager = null;
    /**
     * Acquired in initOther during onCreate and released on a background thread in onDestroy. It
     * keeps the screen dimly on while files are being served.
     */
    PowerManager.WakeLock wakeLock = null;
    private SimpleWebServer webServer = null;
    private ImageView qrCode = null;
    /**
     * Set in onCreate and cleared after the first focus gain, so the hotspot is created once per
     * activity instance even though focus changes many times.
     */
    private boolean isFirstLoad = false;

    /**
     * These mode values only tell the modes apart; apMode is compared to them for equality and
     * never used as a number.
     */
    private static int AP2G = 0x65;
    private static int AP5G = 0x66;
    private static int P2P2G = 0x67;
    private static int P2P5G = 0x68;

    private QKAlertDialog loadingDialog;

    private final int MSG_AP_DONE = 2001;
    private final int MSG_IP_REFRESH = 2002;
    private final int MSG_CREATE_AP_SELF_8 = 1005;
    /**
     * The handler is bound to the looper of the thread that builds the activity, so all three
     * messages run on that thread and may touch views.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IP_REFRESH:
                    checkIPDone();
                    break;
                case MSG_AP_DONE:
                    // doToastResult boxes the success flag into msg.obj, and it is unboxed here.
                    boolean success = (Boolean) msg.obj;
                    doCreateDone(success);
                    break;
                case MSG_CREATE_AP_SELF_8:
                    // Runs the whole hotspot setup again, with its mode choice and loading dialog.
                    initWifiAP(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Waits for a local IP by posting itself again each second. Once an IP exists it shows
     * ip:2360, draws the QR code for that URL and starts the server. This is the same tail as
     * OnCreateWIFISucceed.
     */
    final void checkIPDone() {
        String ip = OSUtils
                .getLocalIpAddress(true);
        if (TextUtils.isEmpty(ip)) {
            // The retry repeats until an address appears or onDestroy removes pending messages.
            mHandler.sendEmptyMessageDelayed(MSG_IP_REFRESH, 1000);
            return;
        }
        TextView address = (TextView) findViewById(R.id.web_ip);
        address.setText(ip + ":" + 2360);

        String url = "http://" + ip + ":" + 2360;
        setQRcode(url);
        createAndStartWebServer(ip, 2360);
    }

    /**
     * Dismisses the loading dialog first so the result is visible. A failure here only shows a
     * toast and leaves the activity open, unlike the callback failures, which finish it.
     */
    final void doCreateDone(boolean success) {
        dissMissLoadingDialog();
        if (success) {
            OnCreateWIFISucceed();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.share_start_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the mode, fills an ApShareCircleInfo, asks the hotspot layer to create the AP
     * asynchronously and shows a blocking loading dialog until a callback answers.
     */
    final void initWifiAP(boolean isOpenFail) {
        // Removes any pending IP poll so an earlier poll cannot start a server while the new
        // hotspot is still being built.
        mHandler.removeMessages(MSG_IP_REFRESH);
        apMode = AP2G;

        // The direct setting is switched on first. isOpenDirect then decides whether the mode
        // becomes P2P2G; otherwise it stays AP2G.
        if(DirectUtils.isVersion7()){
            SettingCenter.getInstance().setWifiDirect(true);
        }

        if (DirectUtils.isOpenDirect()) {
            apMode = P2P2G;
        }

        //判断系统的wifi热点是否打开
        if (SysApChecked()) {
            // 在android 8.0 以上提示用户关闭系统的wifi热点
            WebShareFileActivity.this.finish();
            return;
        }

        if (apMode == P2P2G) {
            // In P2P mode on Android 8 and later with airplane mode on, a tip is shown, but
            // creation still continues.
            if (new Utils().getAirplaneMode(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Toast.makeText(getApplicationContext(), R.string.str_p2p_tip, Toast.LENGTH_SHORT).show();
            }
            // The two modes pass 20 or 17 as the second argument. OnCreateWIFISucceed later
            // compares secretType with 17 to decide whether to show a password row.
            apShareInfo = ApShareCircleInfo.createApShareCircleInfo(Build.MODEL, 20, 3);
        } else {
            apShareInfo = ApShareCircleInfo.createApShareCircleInfo(Build.MODEL, 17, 3);
        }
        apShareInfo.androidId = OSUtils.getSystemID(WebShareFileActivity.this);
        // Both flags come only from apMode, so they change together with the mode choice above.
        apShareInfo.is5GHzWifi = ((apMode == AP5G || apMode == P2P5G) ? true : false);
        apShareInfo.isDirectWifi = (apMode == P2P2G) ? true : false;
        apShareInfo.isEncodeWifi = true;
        // The key starts as null. The info returned in the start callback replaces this object in
        // doToastResult, and that info supplies the key that is shown.
        apShareInfo.shareKey = null;

        // The SSID suffix is the last two characters of the UUID. For example, "3f9c" gives
        // "FC_Free9c". An empty UUID, or one of two characters or fewer, keeps "00" and gives
        // "FC_Free00".
        String uuid_tail = "00";

        String uuid = OSUtils.getUUID(this);
        if (!TextUtils.isEmpty(uuid) && uuid.length() > 2) {
            uuid_tail = uuid.substring(uuid.length() - 2);
        }
        apShareInfo.SSID = "FC_Free" + uuid_tail;

        mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(WebShareFileActivity.this);

        // Overwrites the value forced earlier, so the stored setting matches the mode finally
        // chosen.
        SettingCenter.getInstance().setWifiDirect(apMode == P2P2G ? true : false);

        mWifiAP.initApShareCircleInfo(apShareInfo);

        // doToastResult measures from this mark to decide whether to delay the success message.
        timeStart = System.currentTimeMillis();

        // Callbacks on a null info or a start failure show a toast and finish. An abnormal stop
        // finishes without a toast.
        mWifiAP.createWifiAP(new WifiAPCallback() {
            @Override
            public void onApStartOK(ShareCircleInfo info) {
                if (info == null) {
                    dissMissLoadingDialog();
                    Toast.makeText(getApplicationContext(), getString(R.string.share_start_fail), Toast.LENGTH_SHORT).show();
                    WebShareFileActivity.this.finish();
                } else {
                    // The cast expects the hotspot layer to return an ApShareCircleInfo.
                    doToastResult(true, (ApShareCircleInfo) info);
                }
            }

            @Override
            public void onApStartFailed() {
                dissMissLoadingDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.share_start_fail), Toast.LENGTH_SHORT).show();
                WebShareFileActivity.this.finish();
            }

            @Override
            public void onApStopAbnormal() {
                dissMissLoadingDialog();
                WebShareFileActivity.this.finish();
            }
        });

        // The dialog cannot be cancelled, so it stays until a callback dismisses it or the
        // activity finishes.
        showLoadingDialog();
    }

    /**
     * Returns false below Android 8. Otherwise it reads the hidden getWifiApState through
     * reflection, falls back to state 4 on any error, and maps the result through
     * WifiUtil.StatusArray. It returns true, after a toast, only for ENABLED or ENABLING.
     */
    private boolean SysApChecked() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return false;
        }

        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        int wifiState;
        try {
            Method method = mWifiManager.getClass().getMethod(
                    "getWifiApState");
            wifiState = (Integer) method.invoke(mWifiManager);
        } catch (Throwable ignore) {
            wifiState = 4;
        }
        WifiApStatus state = WifiUtil.StatusArray.get(wifiState);
        boolean enable = (state == WifiApStatus.ENABLED || state == WifiApStatus.ENABLING);
        if (enable) {
            Toast.makeText(this, getString(R.string.disconnect_android8_spot), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Returns true on versions before Android 8. On later versions it returns true only when the
     * reflected AP state maps to ENABLED, and any error leaves it false.
     */
    private boolean checkApResult() {
        boolean isApInit = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                int wifiState = 4;
                try {
                    Method method = mWifiManager.getClass().getMethod(
                            "getWifiApState");
                    wifiState = (Integer) method.invoke(mWifiManager);
                } catch (Throwable ignore) {
                }
                WifiApStatus state = WifiUtil.StatusArray.get(wifiState);
                if (state == WifiApStatus.ENABLED) {
                    return true;
                }
            } catch (Throwable ignore) {
            }
        } else {
            isApInit = true;
        }
        return isApInit;
    }

    private long timeStart = 0;

    /**
     * A new dialog is built only when none exists or the old one is hidden, so repeated calls
     * never stack dialogs. Touch outside and the back key cannot close it.
     */
    private void showLoadingDialog() {
        if (null == loadingDialog || !loadingDialog.isShowing()) {

            View view = LayoutInflater.from(WebShareFileActivity.this).inflate(R.layout.layout_share_loading, null);
            QkProgressView loadingView = (QkProgressView) view.findViewById(R.id.layout_loading);

            TextView tipText = (TextView) view.findViewById(R.id.connect_tip);
            tipText.setText(getString(R.string.ensure_wifi_opening));

            loadingView.setType(1);
            loadingView.start();

            loadingDialog = new QKAlertDialog.Builder(WebShareFileActivity.this)
                    .setView(view).create();

            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Checks for null and visibility, so it can be called repeatedly and before any dialog was
     * created.
     */
    final void dissMissLoadingDialog() {
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Stores the returned info and posts MSG_AP_DONE. If the hotspot came up within 2000 ms of
     * timeStart, the message is delayed 1000 ms so the loading dialog stays up a moment. For
     * example, a callback at 500 ms finishes at about 1500 ms, while one at 3000 ms finishes at
     * once.
     */
    final void doToastResult(boolean bSuccess, ApShareCircleInfo info) {
        apShareInfo = info;
        if (System.currentTimeMillis() - timeStart < 2000) {
            // 大于2 s不延时弹对话框
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_AP_DONE;
            msg.obj = bSuccess;
            mHandler.sendMessageDelayed(msg, 1000);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_AP_DONE;
            msg.obj = bSuccess;
            mHandler.sendMessage(msg);
        }
    }


    private IWifiAP mWifiAP = null;
    private int apMode = AP2G;
    private ApShareCircleInfo apShareInfo;
    /**
     * Comes from getShareFiles. When false, focus changes show the exit dialog instead of building
     * a hotspot.
     */
    private boolean supportShare = false;

    private RelativeLayout backButton = null;
    private TextView menu_title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web);

        backButton = (RelativeLayout) findViewById(R.id.back_btn);
        menu_title = (TextView) findViewById(R.id.menu_title);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        isFirstLoad = true;
        qrCode = (ImageView) findViewById(R.id.qr_image);
        supportShare = getShareFiles();
        // The "type" extra must be present, because equals is called on it directly. "self"
        // selects a share title and any other value the transfer title, with a different title set
        // when isFeichuan is false.
        String from = getIntent().getStringExtra("type");
        if(FastTransferApplication.getInstance().isFeichuan) {
            if (from.equals("self")) {
                menu_title.setText(getString(R.string.one_key_share_web));
            } else {
                menu_title.setText(getString(R.string.one_key_transfer_web));
            }
        }else{
            if (from.equals("self")) {
                menu_title.setText(getString(R.string.str_local_share));
            } else {
                menu_title.setText(getString(R.string.one_key_transfer_web));
            }
        }
        // Stores app-wide whether the bundled wifi assets contain the package file.
        if(isAssetHadFile()) {
            FastTransferApplication.getInstance().setAssetFile(true);
        }else {
            FastTransferApplication.getInstance().setAssetFile(false);
        }
        // The wake lock is taken here, before any hotspot or server exists.
        initOther();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hotspot creation waits for the first focus gain so the loading dialog can attach to a
     * visible window.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (supportShare) {
            if (hasFocus && isFirstLoad) {
                initWifiAP(false);
                isFirstLoad = false;
            }
        } else {
            onShowExitAppDialog();
        }
    }

    private void onShowExitAppDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this, 5);
        b.setTitle(getString(R.string.txt_warm_prompt));
        b.setMessage(getString(R.string.str_hms_export));
        // Both the OK button and cancelling finish the activity, so the user cannot stay on this
        // screen.
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog d = b.create();
        d.setCanceledOnTouchOutside(false);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        d.show();
    }

    /**
     * Pending handler messages are removed first so no delayed IP poll or AP result touches views
     * after destroy. Stopping the server and releasing the wake lock run off the main thread, and
     * their exceptions are swallowed. closeAP runs only when Utils.isSupportOpenAp is true, but
     * destory always runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        FastTransferApplication.getInstance().setShareSelfApp(false);
        new Thread(){
            public void run() {
                try{
                    stopWebServer();
                    wakeLock.release();
                }catch (Exception e){
                }
            }
        }.start();
        if (mWifiAP != null) {
            if (Utils.isSupportOpenAp()) {
                mWifiAP.closeAP();
            }
            mWifiAP.destory();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through a confirmation dialog instead of closing at once.
        showBreakTipsDialog();
    }

    private void showBreakTipsDialog() {
        QKAlertDialog.Builder dialogBuilder = new QKAlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.str_warm_prompt));
        dialogBuilder.setMessage(getString(R.string.break_tips_self));
        // The positive button carries the system cancel label and only closes the dialog. The
        // negative button carries the OK label and finishes the activity.
        dialogBuilder.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        dialogBuilder.setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        return;
                    }
                });
        QKAlertDialog breakDialog = dialogBuilder.create();
        breakDialog.setCanceledOnTouchOutside(false);
        breakDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                return;
            }
        });
        breakDialog.show();
    }

    private void initOther() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim screen lock with wake-up keeps the display on while others download.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();
    }

    private boolean getShareFiles(){
        // Always true, so the exit dialog branch in onWindowFocusChanged is not reached.
        boolean isShare = true;
        return isShare;
    }

    /**
     * Only on Android M and later, this sets or clears just the light-status-bar bit, so the other
     * visibility flags are kept. bDark true gives dark icons.
     */
    @Override
    public void setDarkStatusIcon(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    private void setQRcode(String url) {
        Bitmap icon = null;
        // Encodes the URL as a 300 by 300 image with no centre icon.
        Bitmap qrImg = QRCodeUtil.createQRImage(url, 300, 300, icon);
        qrCode.setImageBitmap(qrImg);
    }

    /**
     * Serves "/sdcard/" with a start timeout of 5 * 1000 = 5000. If start fails, the address and
     * QR code are hidden and a toast is shown, but the activity stays open.
     */
    private void createAndStartWebServer(String ip, int port) {
        Log.e("WebShareFile", "ip:" + ip + "port:" + port);
        webServer = createServer(ip, port, "/sdcard/", false, null);
        try {
            webServer.start(5 * 1000);
        } catch (IOException ioe) {
            Log.e(TAG, "Couldn't start server:\n" + ioe);
            findViewById(R.id.web_ip).setVisibility(View.GONE);
            findViewById(R.id.qr_image).setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getString(R.string.share_start_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an options map of host, port, quiet and home and registers every plugin ServiceLoader
     * finds, once per MIME type it declares. It then builds the server over the same root list.
     */
    public SimpleWebServer createServer(String ip, int port,
                                        String homedir, boolean quiet, String cors) {
        List<File> rootDirs = new ArrayList<>();
        Map<String, String> options = new HashMap<>();
        options.put("host", ip);
        options.put("port", "" + port);
        options.put("quiet", String.valueOf(quiet));
        StringBuilder sb = new StringBuilder();
        rootDirs.add(new File(homedir));


        // Root paths are joined with ":". With the single root used here, home is just that one
        // canonical path. A root whose canonical path fails is left out silently.
        for (File file : rootDirs) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            try {
                sb.append(file.getCanonicalPath());
            } catch (IOException ignored) {
            }
        }
        options.put("home", sb.toString());

        ServiceLoader<WebServerPluginInfo> serviceLoader = ServiceLoader
                .load(WebServerPluginInfo.class);
        for (WebServerPluginInfo info : serviceLoader) {
            String[] mimeTypes = info.getMimeTypes();
            for (String mime : mimeTypes) {
                String[] indexFiles = info.getIndexFilesForMimeType(mime);
                // The only caller passes quiet=false, so each plugin registration is printed to
                // standard output.
                if (!quiet) {
                    System.out.print("# Found plugin for Mime type: \"" + mime
                            + "\"");
                    if (indexFiles != null) {
                        System.out.print(" (serving index files: ");
                        for (String indexFile : indexFiles) {
                            System.out.print(indexFile + " ");
                        }
                    }
                    System.out.println(").");
                }
                SimpleWebServer.registerPluginForMimeType(indexFiles, mime,
                        info.getWebServerPlugin(mime), options);
            }
        }

        return new SimpleWebServer(ip, port, rootDirs, quiet, cors);
    }

    /**
     * Setting webServer to null after stopping makes a second call do nothing.
     */
    final void stopWebServer() {
        if (null != webServer) {
            webServer.stop();
            webServer = null;
        }
    }

    /**
     * Shows the result views. A password row appears only when secretType is not 17. The SSID
     * label is set only for a non-empty SSID. Then it follows the same IP poll or server start as
     * checkIPDone.
     */
    private void OnCreateWIFISucceed() {

        findViewById(R.id.linearLayout5).setVisibility(View.VISIBLE);
        findViewById(R.id.web_ip).setVisibility(View.VISIBLE);
        findViewById(R.id.qr_image).setVisibility(View.VISIBLE);
        String ssid = apShareInfo.SSID;
        // apShareInfo here is the info returned by the hotspot layer, not the one built in
        // initWifiAP.
        if (apShareInfo.secretType != 17) {
            TextView pwHead = (TextView) findViewById(R.id.web_ap_pw);
            pwHead.setVisibility(View.VISIBLE);
            pwHead.setText(getString(R.string.web_wifi_psw) + "  " + apShareInfo.shareKey);
        }
        if (!TextUtils.isEmpty(ssid)) {
            TextView address = (TextView) findViewById(R.id.web_wifi_name);
            address.setText(ssid);
        }

        String ip = OSUtils
                .getLocalIpAddress(true);
        if (TextUtils.isEmpty(ip)) {
            mHandler.sendEmptyMessageDelayed(MSG_IP_REFRESH, 1000);
            return;
        }

        TextView address = (TextView) findViewById(R.id.web_ip);
        address.setText(ip + ":" + 2360);

        String url = "http://" + ip + ":" + 2360;
        setQRcode(url);
        createAndStartWebServer(ip, 2360);
    }


	/**
	 * True only when the listing contains an entry exactly equal to "360hj.apk". A null or empty
	 * listing gives false.
	 */
	private boolean isAssetHadFile(){
		boolean isHad = false;
        String[] fileNames = getfileFromAssets();

        if((fileNames != null) && (fileNames.length > 0)){
            for(String name : fileNames){
                if(!TextUtils.isEmpty(name)){
                    if(TextUtils.equals("360hj.apk", name)){
						isHad = true;
						break;
					}
                }
            }
        }
		return isHad;
	}

    private String[] getfileFromAssets(){
        AssetManager am = this.getAssets();
        String[] fileNames = null;
        try {
            // Lists the "wifi" asset directory. On an exception the method returns null, which
            // isAssetHadFile treats as no files.
            fileNames = am.list("wifi");//目录或者文件名字，相对路径。
        }catch (Exception e){
            Log.e("getfileFromAssets", "[Exception]" + e);
        }
        return fileNames;
    }
}
