/*
 * Runs the host side of a file share: it brings up a Wi-Fi hotspot or Wi-Fi Direct group, then
 * shows its name, password and a QR code, and waits for one peer to connect. onCreate picks a mode
 * and calls createWifiAP. The hotspot layer's callback then goes to doToastResult, which starts
 * the HTTP server, and to showResult, which fills a QrInfo, turns it into JSON and posts it to
 * mhandler to be drawn. Two Runnables on mhandler keep checking the hotspot and call createWifiAP
 * again when it drops. When a client connects, the activity hands over to DataReceiveActivity;
 * onBackPressed and disConnectAll tear the network state down instead.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCallBack;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl.WifiAPCallback;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil.WifiApStatus;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.app.QKAlertDialog.Builder;

import java.lang.reflect.Method;

/**
 * Registers itself as a DataTransferCallBack in onCreate and removes itself in onDestroy, so only
 * onOneClientConnected moves this screen on.
 */
public class CreateGroupActivity extends BaseActivity implements DataTransferCallBack {
    private ImageView qrcodeImage = null;
    private RelativeLayout menu_back = null;
    private TextView menu_title = null;
    private TextView group_name = null;
    private TextView group_pwd = null;
    private Button btn_close_tips = null;
    com.garronia.animator.widget.button.ProgressView pg_progress = null;

    /**
     * Drawn into qrcodeImage by setQRcode; onDestroy detaches it from the view first, then
     * recycles it.
     */
    private Bitmap qrBitmap = null;

    /**
     * Values for apMode; they are also copied into the QR payload in showResult, so a change to
     * them changes what a scanner receives.
     */
    static int AP2G = 101;
    static int AP5G = 102;
    private static int P2P2G = 103;
    private static int P2P5G = 104;
    /**
     * Static, so it outlives the activity: onCreate resets it to null and showResult rebuilds it
     * on each successful start.
     */
    public static QrInfo mQrInfo = null;

    /**
     * Decides the shareCircle parameters, whether Wi-Fi Direct is used and which checks run after
     * a start; createWifiAP forces it to P2P2G whenever DirectUtils.isOpenDirect() is true.
     */
    int apMode = AP2G;
    int progress = 0;
    /**
     * Created and acquired in onResume and released in onPause, so each visible period holds
     * exactly one lock.
     */
    private WakeLock wl = null;

    /**
     * Re-posts itself every 500 ms while getNetworkStatus is above 1 and showNetDialog is still
     * set. Once either stops being true, it dismisses netDialog and stops. It never shows the
     * dialog itself; onApStartOK does that.
     */
    Runnable mNetRunnable = new Runnable() {
        @Override
        public void run() {
            if ((NetUtils.getNetworkStatus() > 1) && showNetDialog) {
                mhandler.postDelayed(mNetRunnable, 500);
            } else {
                if ((netDialog != null) && netDialog.isShowing()) {
                    netDialog.dismiss();
                }
            }
        }
    };

    /**
     * show netdialog?
     */
    boolean showNetDialog = false;

    /**
     * net dialog
     */
    QKAlertDialog netDialog = null;

    /**
     * The hotspot object from WifiAPHelper, set on each createWifiAP; showGotoOpenAp and
     * onBackPressed use it, so those paths assume createWifiAP has already run.
     */
    IWifiAP mWifiAP = null;

    /**
     * init nav bar view
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);

        // The back arrow goes through onBackPressed so the same teardown runs as for the hardware
        // back key.
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.share_file_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so a stale QrInfo from an earlier session is not reused before showResult builds
        // a new one.
        mQrInfo = null;
        // Kept false while hosting; onOneClientConnected sets it true just before handing off to
        // the receive screen.
        ApTaskProcessor.mNeedCheckClose = false;
        Utils.mHeart = 20;
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_group_create_qrcode);
        initNavBarView();
        Log.i("CreateGroupActivity", "Start AP or W-D by user");

        qrcodeImage = (ImageView) findViewById(R.id.group_qrcode_code);
        pg_progress = (ProgressView) findViewById(R.id.pg_progress);

        group_createok_bg = (RelativeLayout) findViewById(R.id.group_createok_bg);
        group_name = (TextView) findViewById(R.id.group_item_name_text);
        group_pwd = (TextView) findViewById(R.id.group_item_pwd_text);
        creatingView = (RelativeLayout) findViewById(R.id.group_creating_bg);
        btn_close_tips = (Button) findViewById(R.id.btn_close_tips);
        btn_close_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.lay_tips).setVisibility(View.GONE);
            }
        });

        // On devices where isVersion7 holds, Wi-Fi Direct is enabled in settings before
        // isOpenDirect is checked below, so that check can pick the P2P path.
        if (DirectUtils.isVersion7()) {
            SettingCenter.getInstance().setWifiDirect(true);
        }

        // Undoes the flag that disConnectAll sets to true, so a new Direct session does not start
        // out marked as stopping.
        if (DirectUtils.isOpenDirect()) {
            DataCenter.getInstance().stoppingWifiAp = false;
        }

        // Default is the hotspot mode, switched to the Direct mode when Direct is on; createWifiAP
        // repeats this check on every attempt.
        apMode = AP2G;
        if (DirectUtils.isOpenDirect()) {
            apMode = P2P2G;
        }
        createWifiAP();

        // Enables the network-notice polling; the first check runs 1 s after creation.
        showNetDialog = true;
        mhandler.postDelayed(mNetRunnable, 1000);

        // Registered last, after the AP request is sent, so onOneClientConnected can fire as soon
        // as a peer arrives.
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
    }

    /**
     * show dialog asking the user to change the network settings
     */
    final void showAskNetDialog() {
        // Builds a new dialog only when none is showing, or when the activity is finishing; the
        // show call below is still skipped while finishing.
        if (isFinishing() || (netDialog == null) || !netDialog.isShowing()) {
            Builder builder = new Builder(this);
            builder.setTitle(getString(R.string.create_net_notice), Gravity.CENTER);
            builder.setMessage(getString(R.string.create_net_info));
            builder.setPositiveButton(getString(R.string.create_net_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent();
                            try {
                                // On phones where isQIKUPhone is true, a fixed settings component
                                // is opened; any failure to resolve it falls into the catch, which
                                // opens the general system settings.
                                if (Utils.isQIKUPhone()) {
                                    it.setComponent(new ComponentName("com.dalrira.phonesettings",
                                            "com.dalrira.simsettings.SimSettings"));
                                    startActivityForResult(it, 0);
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivityForResult(intent, 0);
                                }
                            } catch (Throwable e) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
            builder.setNegativeButton(getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Cancelling stops mNetRunnable on its next run and stops onApStartOK
                            // from asking again.
                            showNetDialog = false;
                        }
                    });
            netDialog = builder.create();
            netDialog.setCanceledOnTouchOutside(false);
            // Guards against showing a dialog on a finishing window, which Android rejects.
            if (!isFinishing()
                    && !netDialog.isShowing()) {
                netDialog.show();
            }
        }
    }

    final void setQRcode(String url) {
        Log.e("CreateGroupActivity", "[done][url]" + url);
        try {
            // The QR image is a 200 dp square converted to pixels; errors from encoding or drawing
            // are logged and leave the creating view as it was.
            qrBitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(CreateGroupActivity.this, 200f),
                    Utils.dip2px(CreateGroupActivity.this, 200f), null);
            group_createok_bg.setVisibility(View.VISIBLE);
            // Clears any resource image first, so the bitmap replaces the placeholder instead of
            // sitting over it.
            qrcodeImage.setImageResource(0);
            qrcodeImage.setImageBitmap(qrBitmap);
        } catch (Throwable e) {
            Log.e("CreateGroupActivity", "[Throwable]" + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the acquire in onResume; onResume always runs before onPause, so wl is set
        // here.
        wl.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dim-screen wake lock with ACQUIRE_CAUSES_WAKEUP keeps the screen on and wakes it while
        // the QR code is on display.
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // keep the screen on
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transfersend");
        wl.acquire();
    }

    /**
     * Message codes for mhandler. MSG_START_SERVICE is not handled in handleMessage and falls to
     * the default case.
     */
    private final int MSG_CREATE_WIFI_SELF = 111;
    private final int MSG_CREATE_WIFI_CHECK = 112;
    private final int MSG_CREATE_HTTP_FAILED = 113;
    private final int MSG_CREATE_HTTP_AGAIN = 114;
    private final int MSG_START_SERVICE = 115;
    private final int MSG_CREATE_QR_CODE = 1004;
    private final int MSG_CREATE_AP_SELF_8 = 1005;

    /**
     * Built on the looper of the thread that creates the activity, the main thread, so every case
     * can touch views directly.
     */
    Handler mhandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_WIFI_SELF:
                    showGotoOpenAp(true);
                    break;
                case MSG_CREATE_WIFI_CHECK:
                    showTipsWithCheck();
                    break;
                case MSG_CREATE_QR_CODE:
                    String qrContent = (String) msg.obj;
                    setQRcode(qrContent);
                    break;
                case MSG_CREATE_HTTP_FAILED:
                    // Ends the session through the full onBackPressed teardown.
                    onBackPressed();
                    break;
                case MSG_CREATE_HTTP_AGAIN:
                    // Retry path from doToastResult while the HTTP server has not started; it
                    // carries the same ApShareCircleInfo each time.
                    doToastResult(true, (ApShareCircleInfo) msg.obj);
                    break;
                case MSG_CREATE_AP_SELF_8:
                    // Sent by the failure callback and by both AP monitors to rebuild the hotspot.
                    createWifiAP();
                    break;
                default:
                    break;
            }
        }
    };

    RelativeLayout creatingView;
    RelativeLayout group_createok_bg;

    /**
     * whether the wifi ap is being created
     */
    boolean creatingAP = false;
    /**
     * curRetryTime counts createWifiAP attempts, and onApStartFailed gives up once it exceeds
     * MAX_CREATE_TIMES. For example, attempts 1 to 3 fail and retry, and the fourth failure (4 >
     * 3) finishes the activity.
     */
    private final int MAX_CREATE_TIMES = 3;
    int curRetryTime = 0;
    /**
     * Set by the start callbacks and read by dotCreateResult in onDestroy to report whether the
     * last attempt succeeded.
     */
    boolean dotCreateResult = false;
    private ApShareCircleInfo apShareInfo;
    private QKAlertDialog apCreateDialog;

    /**
     * Synchronized, and guarded by creatingAP, so only one start is in flight. Calls made while
     * one is pending return without effect, and creatingAP is cleared only in the WifiAPCallback
     * methods.
     */
    final synchronized void createWifiAP() {
        Log.i("CreateGroupActivity", "[createWifiAP][apMode]" + apMode + "[creatingAP]" + creatingAP + "[t]" + System.currentTimeMillis());
        // On Android O and later, a hotspot the system already runs blocks this one; the activity
        // backs out through onBackPressed.
        if (SysApChecked()) {
            onBackPressed();
            return;
        }
        // curRetryTime is only incremented here, so it counts every attempt this activity makes,
        // including recreations posted by the monitors and by the settings dialog.
        if (!creatingAP) {
            Utils util = new Utils();
            // Airplane mode on Android O and later only gets a warning toast; the attempt still
            // goes on.
            if (util.getAirplaneMode(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Toast.makeText(getApplicationContext(), R.string.air_on_tip, Toast.LENGTH_SHORT).show();
            }
            pg_progress.start();
            curRetryTime++;
            creatingAP = true;
            // Direct mode overrides whatever apMode was set to, including AP2G set by the settings
            // dialog.
            if (DirectUtils.isOpenDirect()) {
                apMode = P2P2G;
            }
            if (apMode == P2P2G) {
                apShareInfo = ApShareCircleInfo.createApShareCircleInfo(UserCenter.getInstance().getSelf().displayName, 20, 3);
            } else {
                apShareInfo = ApShareCircleInfo.createApShareCircleInfo(UserCenter.getInstance().getSelf().displayName, 17, 3);
            }
            apShareInfo.androidId = OSUtils.getSystemID(this);
            apShareInfo.userIcon = UserCenter.getInstance().getSelf().userIcon;
            // Flags are derived from apMode. For example, P2P2G gives is5GHzWifi false and
            // isDirectWifi true, and AP2G gives both false.
            apShareInfo.is5GHzWifi = (apMode == AP5G || apMode == P2P5G);
            apShareInfo.isDirectWifi = (apMode == P2P2G);
            apShareInfo.isEncodeWifi = true;
            // shareKey is cleared before genSSIDAndShareKey, and wSSID is then copied from the
            // SSID that call produced.
            apShareInfo.shareKey = null;
            apShareInfo.genSSIDAndShareKey();
            apShareInfo.wSSID = apShareInfo.SSID;

            // The instance is fetched fresh each attempt and handed apShareInfo before
            // createWifiAP is called on it.
            mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
            // Keeps the stored Wi-Fi Direct setting in step with the mode this attempt uses.
            SettingCenter.getInstance().setWifiDirect(apMode == P2P2G);
            mWifiAP.initApShareCircleInfo(apShareInfo);
            // Switches the screen back to the spinner, hiding any earlier result until showResult
            // runs again.
            creatingView.setVisibility(View.VISIBLE);
            group_createok_bg.setVisibility(View.GONE);

            mWifiAP.createWifiAP(new WifiAPCallback() {
                @Override
                public void onApStartOK(ShareCircleInfo info) {
                    Log.i("CreateGroupActivity", "onApStartOK");
                    // With Direct on and apMode still AP2G (set from the settings dialog), this
                    // callback is ignored. That case is finished by showTipsWithCheck once the
                    // system reports the hotspot enabled.
                    if ((apMode != AP2G)
                            || !DirectUtils.isOpenDirect()) {
                        progress = 100;
                        creatingAP = false;
                        // Asks the user about the network only if the poll is still active and the
                        // status is above 1; otherwise it closes any open notice.
                        if ((NetUtils.getNetworkStatus() > 1)
                                && showNetDialog) {
                            showAskNetDialog();
                        } else if ((netDialog != null)
                                && netDialog.isShowing()) {
                            netDialog.dismiss();
                        }

                        // Casts the callback's ShareCircleInfo to ApShareCircleInfo, so the
                        // hotspot layer must report that subtype.
                        doToastResult(true, (ApShareCircleInfo) info);
                        // Only the hotspot mode is monitored: before O by mCheckApRunUnderO after
                        // 5 s and then every 8 s, and from O on by mCheckApRunnable every 1 s.
                        if (apMode == AP2G) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                mhandler.postDelayed(mCheckApRunUnderO, 5000);
                            } else {
                                mhandler.postDelayed(mCheckApRunnable, 1000);
                            }
                        }
                        dotCreateResult = true;
                    }
                }

                @Override
                public void onApStartFailed() {
                    // Clears the in-flight flag first so the retry posted below can enter
                    // createWifiAP.
                    creatingAP = false;
                    // Stops any monitor from an earlier successful start so it does not post a
                    // second rebuild alongside this retry.
                    mhandler.removeCallbacks(mCheckApRunnable);
                    if (apMode == AP2G && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        mhandler.removeCallbacks(mCheckApRunUnderO);
                    }
                    // Past the limit, the activity shows a 5 GHz or a general failure toast and
                    // finishes without the onBackPressed teardown.
                    if (curRetryTime > MAX_CREATE_TIMES) {
                        pg_progress.stop();
                        if (apMode == AP5G) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.start_ft_5g_failed),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.start_ft_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        pg_progress.start();
                        creatingView.setVisibility(View.VISIBLE);
                        group_createok_bg.setVisibility(View.GONE);
                        // The retry waits 500 ms and arrives through mhandler as
                        // MSG_CREATE_AP_SELF_8.
                        mhandler.sendEmptyMessageDelayed(MSG_CREATE_AP_SELF_8, 500);
                    }
                    dotCreateResult = false;
                }

                @Override
                public void onApStopAbnormal() {
                    // Only releases the guard; a later call is needed to start a new hotspot.
                    creatingAP = false;
                }
            });
        }
    }

    /**
     * Runs from onDestroy and reports one status per activity, taken from the last start result;
     * the failure case also uploads logs.
     */
    private void dotCreateResult() {
        if (dotCreateResult) {
            QdasUtil.connectStatus("Create");
        } else {
            com.qihoo360.transfer.util.Utils.UploadLogDataAndMsg("Create_Failed");
            QdasUtil.connectStatus("Create_Failed");
        }
    }

    /**
     * Reads the AP state through the hidden getWifiApState method by reflection. If the call
     * fails, i keeps its default of 4 and is looked up in StatusArray like any other state.
     */
    private boolean SysApChecked() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Service.WIFI_SERVICE);

        int i = 4;
        try {
            Method method = wm.getClass().getMethod("getWifiApState");
            i = (Integer) method.invoke(wm);
        } catch (Throwable e1) {
        }

        WifiApStatus state = WifiUtil.StatusArray.get(i);
        if (state == WifiApStatus.ENABLED || state == WifiApStatus.ENABLING) {
            Toast.makeText(this, getString(R.string.cannot_hot_two), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;

    }

    /**
     * Stricter than checkApResult: only ENABLED counts as running, and any exception, including a
     * failed lookup, yields false.
     */
    final boolean checkApStateUderO() {
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Service.WIFI_SERVICE);
            int i = 4;
            try {
                Method method = wm.getClass().getMethod("getWifiApState");
                i = (Integer) method.invoke(wm);
            } catch (Throwable e1) {
            }
            WifiApStatus state = WifiUtil.StatusArray.get(i);
            if (state == WifiApStatus.ENABLED) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Always true for the Direct mode and below O, so mCheckApRunnable then never asks for a
     * rebuild. From O on, a state other than ENABLED or ENABLING returns false and is logged.
     */
    final boolean checkApResult() {
        if (apMode == P2P2G) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Service.WIFI_SERVICE);
            int i = 4;
            try {
                Method method = wm.getClass().getMethod("getWifiApState");
                i = (Integer) method.invoke(wm);
            } catch (Throwable e1) {
            }
            WifiApStatus state = WifiUtil.StatusArray.get(i);
            if (state == WifiApStatus.ENABLED || state == WifiApStatus.ENABLING) {
                return true;
            } else {
                Log.e("CreateGroupActivity", "[checkApResult][state]" + state);
            }
        } catch (Throwable e) {
            Log.e("CreateGroupActivity", "[checkApResult][Throwable]" + e);
        }
        return false;
    }

    /**
     * Re-checks every second while checkApResult holds; on the first false, it removes itself and
     * asks mhandler to rebuild the AP.
     */
    Runnable mCheckApRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkApResult()) {
                mhandler.postDelayed(mCheckApRunnable, 1000);
            } else {
                mhandler.removeCallbacks(mCheckApRunnable);
                mhandler.sendEmptyMessage(MSG_CREATE_AP_SELF_8);
            }
        }
    };

    /**
     * The check for devices below O, every 8 s, with a rebuild requested as soon as the hotspot is
     * no longer ENABLED.
     */
    Runnable mCheckApRunUnderO = new Runnable() {
        @Override
        public void run() {
            if (checkApStateUderO()) {
                mhandler.postDelayed(mCheckApRunUnderO, 8000);
            } else {
                mhandler.removeCallbacks(mCheckApRunUnderO);
                mhandler.sendEmptyMessage(MSG_CREATE_AP_SELF_8);
            }
        }
    };

    /**
     * Called only after the HTTP server has started. It publishes the circle info, draws the name
     * and password, builds the QR payload and marks this device as group owner before preparing
     * the socket server.
     */
    private void showResult(final ApShareCircleInfo apShareCircleInfo) {
        // Stored in DataCenter, where it is read outside this activity.
        DataCenter.getInstance().apShareCircleInfo = apShareCircleInfo;
        mQrInfo = new QrInfo();
        group_name.setText(apShareCircleInfo.SSID);
        String pwd = apShareCircleInfo.shareKey;
        // With no share key, the password title is hidden; the password text view is simply left
        // unset.
        if (StringUtil.isNullOrEmpty(pwd)) {
            findViewById(R.id.group_item_result_pwd_title).setVisibility(View.GONE);
        }

        // Fills the QrInfo fields from the app version, Build brand, model and SDK level, and the
        // current apMode.
        mQrInfo.c = OSUtils.getVersionCode(this);
        mQrInfo.e = 0;
        mQrInfo.b = Build.BRAND;
        mQrInfo.m = Build.MODEL;
        mQrInfo.S = Build.VERSION.SDK_INT;
        mQrInfo.g = apMode;

        // secretType chooses the label and the SSID and key copied into the payload. The Direct
        // case sets the password text only when decodeDirectName parses shareCircleName, and it
        // also copies the user icon.
        if (apShareCircleInfo.secretType == 20) {
            SSIDInfo pp = WifiSSIDNameCodec.getInstance().decodeDirectName(apShareCircleInfo.shareCircleName);
            if (pp != null) {
                group_pwd.setText(pwd);
            }
            mQrInfo.t = "P2P";
            mQrInfo.s = apShareCircleInfo.shareCircleName;
            mQrInfo.p = apShareCircleInfo.shareKey;
            mQrInfo.w = apShareInfo.userIcon;
        } else if (apShareCircleInfo.secretType == 19) {
            group_pwd.setText(pwd);
            mQrInfo.t = "WPA";
            // These branches read SSID from the field apShareInfo, while the Direct and "A8"
            // branches read the argument.
            mQrInfo.s = apShareInfo.SSID;
            mQrInfo.p = apShareCircleInfo.shareKey;
        } else if (apShareCircleInfo.secretType == 18) {
            group_pwd.setText(pwd);
            mQrInfo.t = "WEP";
            mQrInfo.s = apShareInfo.SSID;
            mQrInfo.p = apShareCircleInfo.shareKey;
        } else if (apShareCircleInfo.secretType == 21) {
            group_pwd.setText(pwd);
            mQrInfo.t = "A8";
            mQrInfo.s = apShareCircleInfo.SSID;
            mQrInfo.p = apShareCircleInfo.shareKey;
        } else {
            mQrInfo.t = "NO_PASSWD";
            mQrInfo.s = apShareInfo.SSID;
            mQrInfo.p = "";
        }

        // The payload is JSON made by Gson; only its length is logged, and the string goes through
        // mhandler to setQRcode.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(mQrInfo);
        Log.i("CreateGroupActivity", "jsonStr length=" + jsonStr.length());
        Message msg = mhandler.obtainMessage();
        msg.what = MSG_CREATE_QR_CODE;
        msg.obj = jsonStr;
        mhandler.sendMessage(msg);

        pg_progress.stop();
        creatingView.setVisibility(View.GONE);
        // Marks this device as group owner before preparing the socket server that connecting
        // clients use.
        DataCenter.getInstance().isGroupOwner = true;
        DataTransferCenter.getInstance().prepareBuildSocketServer();
    }

    /**
     * On success, showResult runs only once startHttpServer returns true. Otherwise the same info
     * is posted again after 1 s through MSG_CREATE_HTTP_AGAIN, and this repeats until it starts. A
     * false result or null info just shows the failure toast.
     */
    final void doToastResult(final boolean result,
                             final ApShareCircleInfo apShareCircleInfo) {
        if (result && apShareCircleInfo != null) {
            if (!DataTransferCenter.getInstance().startHttpServer()) {
                Message msg = mhandler.obtainMessage();
                msg.what = MSG_CREATE_HTTP_AGAIN;
                msg.obj = apShareCircleInfo;
                mhandler.sendMessageDelayed(msg, 1000);
            } else {
                showResult(apShareCircleInfo);
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.start_ft_failed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Only ever read in this class; while true, the dialog and the AP checks are put off instead
     * of run.
     */
    private boolean isViewPaused = false;

    /**
     * Asks the user to turn the hotspot on by hand. ffEnd decides whether Cancel or dismissing the
     * dialog ends the activity. Calls made while paused retry after 1.5 s, and calls made while
     * the dialog is showing are dropped.
     */
    final void showGotoOpenAp(final boolean ffEnd) {
        if (isViewPaused
                || (apCreateDialog != null) && apCreateDialog.isShowing()) {
            if (isViewPaused) {
                mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_SELF, 1500);
            }
            return;
        }
        Builder builder = new Builder(this);
        builder.setTitle(getString(R.string.dialog_open_ap_title));
        builder.setMessage(getString(R.string.dialog_open_ap_message));
        // Restarts creation in the hotspot mode before opening settings, so a start is already
        // pending when the user comes back.
        builder.setPositiveButton(getString(R.string.dialog_open_ap_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progress = 0;
                        creatingView.setVisibility(View.VISIBLE);
                        pg_progress.start();
                        apMode = AP2G;
                        createWifiAP();
                        // Each launch uses request code 1001, which onActivityResult matches. On
                        // devices where is360OS holds, wireless settings are tried first and then
                        // a tether screen; elsewhere the stock TetherSettings component is opened.
                        // The outer catches repeat this chain, ending with the stock component.
                        try {
                            final Intent intent = new Intent("/");
                            if (OSUtils.is360OS()) {
                                try {
                                    intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                                    startActivityForResult(intent, 1001);
                                } catch (Exception e) {
                                    intent.setComponent(new ComponentName(
                                            "com.android.settings.wifi",
                                            "com.android.settings.wifi.hotspot.TetherSettings"));
                                    intent.setAction("android.intent.action.VIEW");
                                    startActivityForResult(intent, 1001);
                                }
                            } else {
                                intent.setComponent(new ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.TetherSettings"));
                                intent.setAction("android.intent.action.VIEW");
                                startActivityForResult(intent, 1001);
                            }
                        } catch (Exception e1) {
                            try {
                                final Intent intent = new Intent("/");
                                if (OSUtils.is360OS()) {
                                    try {
                                        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                                        startActivityForResult(intent, 1001);
                                    } catch (Exception e) {
                                        intent.setComponent(new ComponentName(
                                                "com.android.settings.wifi",
                                                "com.android.settings.wifi.hotspot.TetherSettings"));
                                        intent.setAction("android.intent.action.VIEW");
                                        startActivityForResult(intent, 1001);
                                    }
                                } else {
                                    intent.setComponent(new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.TetherSettings"));
                                    intent.setAction("android.intent.action.VIEW");
                                    startActivityForResult(intent, 1001);
                                }
                            } catch (Exception e2) {
                                final Intent intent = new Intent("/");
                                intent.setComponent(new ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.TetherSettings"));
                                intent.setAction("android.intent.action.VIEW");
                                startActivityForResult(intent, 1001);
                            }
                        }

                    }
                });
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving only closes the activity when ffEnd is set. It destroys the AP
                        // without the rest of the onBackPressed teardown.
                        if (ffEnd) {
                            mWifiAP.destory();
                            finish();
                        }
                    }
                });
        apCreateDialog = builder.create();
        apCreateDialog.setCanceledOnTouchOutside(false);
        // Handles the case where the dialog is dismissed without pressing a button, which the
        // negative button does not cover.
        apCreateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (ffEnd) {
                    mWifiAP.destory();
                    finish();
                }
            }
        });
        // isDestroyed exists only from API 17, so below that the dialog is never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isFinishing()) {
                if (!isDestroyed()) {
                    apCreateDialog.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the tether settings closes the prompt and checks the hotspot state 1.5
        // s later.
        if (requestCode == 1001) {
            if ((apCreateDialog != null) && apCreateDialog.isShowing()) {
                apCreateDialog.dismiss();
            }
            mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_CHECK, 1500);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Polls the system hotspot state. If it is off, the prompt opens again; if it is ENABLING, it
     * checks again in 1 s; if it is ENABLED, it finishes the start that onApStartOK skipped.
     */
    final void showTipsWithCheck() {
        WifiApAdmin wa = new WifiApAdmin(this);
        if ((wa.getCurrentApStatus() != WifiApStatus.ENABLED) && (wa.getCurrentApStatus() != WifiApStatus.ENABLING)) {
            if (!isViewPaused) {
                showGotoOpenAp(true);
            } else {
                // While paused, the prompt is put off and the state is checked again in 1 s.
                mhandler.postDelayed(mWifiApRunnable, 1000);
            }
        } else {
            if ((apCreateDialog != null) && apCreateDialog.isShowing()) {
                apCreateDialog.dismiss();
            }
            // The result is published only for the AP2G mode with Direct on, using the locally
            // built apShareInfo, because onApStartOK ignored that pairing.
            if (wa.getCurrentApStatus() == WifiApStatus.ENABLED) {
                if ((apMode == AP2G)
                        && DirectUtils.isOpenDirect()) {
                    Log.i("CreateGroupActivity", "showTipsWithCheck OK");
                    doToastResult(true, apShareInfo);
                }
            } else {
                mhandler.postDelayed(mWifiApRunnable, 1000);
            }
        }
    }

    /**
     * Wraps showTipsWithCheck so it can be posted and re-posted on mhandler.
     */
    private Runnable mWifiApRunnable = new Runnable() {
        @Override
        public void run() {
            showTipsWithCheck();
        }
    };

    /**
     * The single exit path: it stops both monitors before tearing down so neither can rebuild the
     * AP afterwards, then stops the service and drops callbacks.
     */
    @Override
    public void onBackPressed() {
        Log.e("CreateGroupActivity", "onBackPressed");
        mhandler.removeCallbacks(mCheckApRunUnderO);
        mhandler.removeCallbacks(mCheckApRunnable);
        disConnectAll();
        new DataTransferUtils().stopService(getApplicationContext());
        // mWifiAP is null if createWifiAP returned early, as with an already running system
        // hotspot.
        if (mWifiAP != null) {
            mWifiAP.clearCallBack();
        }
        DataTransferCenter.getInstance().clearDataTransferCallBack();
        super.onBackPressed();
    }

    /**
     * Closes the client only when this side is not the server, marks the AP as stopping, destroys
     * it and restores Wi-Fi. It then clears the user list and selection and stops the HTTP server.
     */
    private void disConnectAll() {
        if (!DataTransferCenter.getInstance().isServer) {
            DataTransferCenter.getInstance().closeClient();
        }
        DataCenter.getInstance().stoppingWifiAp = true;
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        DataCenter.getInstance().clearSelectAll();
        // The state is restored after destory so the Wi-Fi setup from before hosting comes back
        // once the AP is gone.
        WifiAPHelper.getInstance().getIWifiAPInstance(this).restoreWifiState(null);
        NanoHTTPServer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {

        mhandler.removeCallbacks(mCheckApRunUnderO);
        mhandler.removeCallbacks(mCheckApRunnable);
        // Drops every pending message and Runnable, including HTTP retries, rebuild requests and
        // the net poll, so none runs against a destroyed activity.
        mhandler.removeCallbacksAndMessages(null);
        try {
            DataTransferCenter.getInstance().removeDataTransferCallBack(this);
            // The view is detached before the bitmap is recycled, so it never draws a recycled
            // bitmap.
            qrcodeImage.setImageBitmap(null);
            if (qrBitmap != null) {
                qrBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the create result once per activity, based on the last start callback.
        dotCreateResult();
        super.onDestroy();
    }

    /**
     * Fires when a peer connects. It stops the network notice and its polling, then moves to the
     * receive screen.
     */
    @Override
    public void onOneClientConnected(final User user) {
        try {
            if ((netDialog != null) && netDialog.isShowing()) {
                netDialog.dismiss();
            }
            showNetDialog = false;
            mhandler.removeCallbacks(mNetRunnable);
        } catch (Exception e) {
            Log.e("CreateGroupActivity", "[onClientGetReady][Exception]" + e);
        }
        Log.e("CreateGroupActivity", "onOneClientConnected " + user.ipAddr);
        // onCreate cleared this flag; it is set true again here before the hand-off.
        ApTaskProcessor.mNeedCheckClose = true;
        Intent intent = new Intent();
        intent.setClass(CreateGroupActivity.this, DataReceiveActivity.class);
        startActivity(intent);
        new DataTransferUtils().startService(getApplicationContext());
        // finish(), unlike onBackPressed, does not run disConnectAll from this class, so the AP
        // and HTTP server stay up for DataReceiveActivity and the started service.
        finish();
    }

    /**
     * The remaining callbacks are left empty; this screen reacts only to a client connecting.
     */
    @Override
    public void onConnectedServer(User user) {

    }

    @Override
    public void onOneClientDisConnected(User user) {
    }

    @Override
    public void onDisConnectedServer() {
    }

    @Override
    public void onGroupAddUser(User user) {
    }

    @Override
    public void onStartDownLoad() {
    }

    @Override
    public void onStartSend() {
    }

    @Override
    public void onRefuseConnect(User userInfo) {
    }
}
