/*
 * Runs the group-creation screen. It starts a hotspot or Wi-Fi Direct group through IWifiAP, and
 * on success it starts the HTTP server, stores the circle info in DataCenter and shows a QR code
 * holding the network name and key. apMode picks the kind of network, and creatingAP stops
 * createWifiAP from starting a second attempt while one is pending. mhandler runs the delayed
 * work: polling network status for the no-network dialog, retrying the go-to-settings prompt while
 * paused, and rechecking the hotspot after the user comes back from system settings. The activity
 * registers as a DataTransferCallBack in onCreate, removes itself in onDestroy, and closes once a
 * first client connects.
 */
package com.qihoo360.feichuan.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo360.feichuan.R;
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
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.WifiApAdmin;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.wifi.util.WifiUtil.WifiApStatus;
import com.dalrira.android.app.QKAlertDialog;

/**
 * 创建群组的开始第一个页面，显示群组二维码等信息界面
 */
public class CreateGroupActivity extends BaseActivity implements DataTransferCallBack {
    /**
     * Message codes handled by mhandler: reopen the hotspot settings prompt, recheck hotspot state
     * after returning from settings, and close the screen after the HTTP server fails to start.
     */
    private static final int MSG_CREATE_WIFI_SELF = 111;
    private static final int MSG_CREATE_WIFI_CHECK = 112;
    private static final int MSG_CREATE_HTTP_FAILED = 113;

    /**
     * Network modes that createWifiAP and doToastResult branch on; the two 5G values set
     * is5GHzWifi, and only P2P2G sets isDirectWifi and the Wi-Fi Direct setting.
     */
    static int AP2G = 101, AP5G = 102;
    private static int P2P2G = 103, P2P5G = 104;

    private ImageView qrcodeImage = null;
    private TextView groupInfo = null;
    private TextView group_name;
    private ImageView group_owner;
    ImageView creatgroup_cancel = null;
    TextView createap_mode;
    RelativeLayout creatingView;
    RelativeLayout   group_createok_bg;
    AnimationDrawable leftAnimationDrawable;
    AnimationDrawable rightAnimationDrawable;

    ImageView creatgroup_ok_cancel;
    /**
     * onCreate sets this to AP2G or P2P2G before the first attempt; the mode link under the QR
     * code switches it between AP2G and AP5G.
     */
    int apMode = AP2G;
    /**
     * Reset to 0 each time a new attempt is rolled back and started, and set to 100 when the
     * network comes up.
     */
    int progress = 0;

    QKAlertDialog netDialog = null;
    /**
     * Gates both mNetRunnable's polling and the no-network dialog; it is cleared when the user
     * cancels that dialog, when a client connects, and in onDestroy.
     */
    boolean showNetDialog = false;

    /**
     * Re-posts itself every 500 ms while NetUtils reports a status above 1 and showNetDialog is
     * set; on the first tick where either check fails, it dismisses any open netDialog and stops.
     * It never shows the dialog; onApStartOK does that.
     */
    Runnable mNetRunnable = new Runnable() {
        public void run() {
            if (NetUtils.getNetworkStatus() > 1 && showNetDialog) {
                mhandler.postDelayed(mNetRunnable, 500);
            } else {
                if (netDialog != null && netDialog.isShowing()) {
                    netDialog.dismiss();
                }
            }
        }
    };

    /**
     * Assigned by createWifiAP, so it is null only until the first attempt; both cancel buttons
     * check for null before tearing it down.
     */
    IWifiAP mWifiAP = null;

    /**
     * Created with the default constructor during activity construction, so messages and runnables
     * run on that thread's looper, the UI thread, where the views can be touched.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_CREATE_WIFI_SELF:
                    showGotoOpenAp(true);
                    break;
                case MSG_CREATE_WIFI_CHECK:
                    showTipsWithCheck();
                    break;
                case MSG_CREATE_HTTP_FAILED:
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Set at the start of an attempt and cleared on start failure, abnormal stop, or start
     * success. In the AP2G-with-Direct case of onApStartOK it stays set.
     */
    boolean creatingAP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_creat_group);
        Log.i("CreateGroupActivity","Start AP or W-D by user");
        qrcodeImage = (ImageView) findViewById(R.id.acc_self_info);
        groupInfo = (TextView) findViewById(R.id.direct_group);
        creatgroup_cancel = (ImageView) findViewById(R.id.creatgroup_cancel);
        // Shown while the network is being created. It marks stoppingWifiAp in DataCenter,
        // restores the earlier Wi-Fi state, destroys the AP and closes the screen. The button at
        // creatgroup_ok_cancel does the same once creation succeeds.
        creatgroup_cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭热点
                if (mWifiAP != null) {
                    DataCenter.getInstance().stoppingWifiAp = true;
                    mWifiAP.restoreWifiState(null);
                    mWifiAP.destory();
                }
                finish();
            }
        });

        // Same teardown as creatgroup_cancel. The AP callbacks and doToastResult decide which of
        // the two buttons is visible.
        creatgroup_ok_cancel = (ImageView) findViewById(R.id.creatgroup_ok_cancel);
        creatgroup_ok_cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭热点
                if (mWifiAP != null) {
                    DataCenter.getInstance().stoppingWifiAp = true;
                    mWifiAP.restoreWifiState(null);
                    mWifiAP.destory();
                }
                finish();
            }
        });

        group_name = (TextView) findViewById(R.id.group_name);
        creatingView = (RelativeLayout) findViewById(R.id.creating_view);
        createap_mode = (TextView) findViewById(R.id.createap_mode);
        String upMode = getString(R.string.hmfc_createap_upmode);
        // Underlined through an HTML u tag. It stays hidden until doToastResult chooses its text
        // and visibility.
        createap_mode.setText(Html.fromHtml("<u>" + upMode + "</u>"));
        createap_mode.setVisibility(View.GONE);
        createap_mode.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AP2G asks before moving up to a 5G hotspot, AP5G rolls straight back to 2.4 GHz,
                // and any P2P mode only shows the settings prompt with isApMode false, so
                // cancelling it keeps the screen open.
                if (apMode == AP2G) {
                    showCreate5GDia();
                } else if (apMode == AP5G) {
                    // 回滚
                    progress = 0;
                    // Resets the success views so the creating animation shows again. creatingAP
                    // is not reset here, so if an attempt is still pending, createWifiAP only
                    // restarts the animations.
                    createap_mode.setVisibility(View.GONE);
                    creatingView.setVisibility(View.VISIBLE);
                    group_createok_bg.setVisibility(View.GONE);
                    apMode = AP2G;
                    createWifiAP();
                } else {
                    // p2p 提示去设置界面开启热点
                    showGotoOpenAp(false);
                }
            }
        });

        group_createok_bg  = (RelativeLayout) findViewById(R.id.group_createok_bg);
        ImageView lLeft = (ImageView) findViewById(R.id.logo_left);
        // The left image gets wifiright and the right one gets wifileft. Both drawables must be
        // AnimationDrawable, or the casts below throw.
        lLeft.setImageResource(R.drawable.wifiright);
        leftAnimationDrawable = (AnimationDrawable) lLeft.getDrawable();
        ImageView lRight = (ImageView) findViewById(R.id.logo_right);
        lRight.setImageResource(R.drawable.wifileft);
        rightAnimationDrawable = (AnimationDrawable) lRight.getDrawable();

        group_owner = (ImageView) findViewById(R.id.group_owner);
        User self = UserCenter.getInstance().getSelf();
        // Large avatar for the owner, chosen by getUserImageResId from the user's icon code.
        int resId = getUserImageResId(self.userIcon);
        group_owner.setImageResource(resId);
        creatgroup_ok_cancel.setVisibility(View.GONE);
        creatgroup_cancel.setVisibility(View.VISIBLE);
        // 支持的版本打开wifi direct
        if (DirectUtils.isVersion7()) {
            SettingCenter.getInstance().setWifiDirect(true);
        }

        if (DirectUtils.isOpenDirect()) {
            DataCenter.getInstance().stoppingWifiAp = false;
        }

        apMode = AP2G;
        if (DirectUtils.isOpenDirect()) {
            apMode = P2P2G;
        }

        // The first attempt starts before anything else is scheduled. Network polling begins one
        // second later, and the transfer callback is registered last, so onOneClientConnected can
        // close this screen.
        createWifiAP();
        showNetDialog = true;
        mhandler.postDelayed(mNetRunnable, 1000);
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
    }

    /**
     * Maps icon codes d1 to d7 to their large avatars and falls back to avatar_b_1 for any other
     * code; for example "d3" gives avatar_b_d3 and "x" gives avatar_b_1.
     */
    private int getUserImageResId(String icon) {
        int resId = R.drawable.avatar_b_1;
        if (icon.equals("d1")) {
            resId = R.drawable.avatar_b_d1;
        } else if (icon.equals("d2")) {
            resId = R.drawable.avatar_b_d2;
        } else if (icon.equals("d3")) {
            resId = R.drawable.avatar_b_d3;
        } else if (icon.equals("d4")) {
            resId = R.drawable.avatar_b_d4;
        } else if (icon.equals("d5")) {
            resId = R.drawable.avatar_b_d5;
        } else if (icon.equals("d6")) {
            resId = R.drawable.avatar_b_d6;
        } else {
            if (icon.equals("d7")) {
                resId = R.drawable.avatar_b_d7;
            }
        }
        return resId;
    }

    // 接管下默认的网络连接对话框
    final void showAskNetDialog() {
        // Builds the no-network dialog. The positive button opens system Settings with request
        // code 0, which onActivityResult passes straight to super. The negative button clears
        // showNetDialog, so mNetRunnable stops polling.
        if (isFinishing() ||
                netDialog == null ||
                !netDialog.isShowing()) {
            QKAlertDialog.Builder ab = new QKAlertDialog.Builder(this);
            ab.setTitle(getString(R.string.hmfc_no_net_title), Gravity.CENTER);
            ab.setMessage(getString(R.string.hmfc_no_net_content));
            ab.setPositiveButton(getString(R.string.hmfc_no_net_setting), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到系统设置
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            ab.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showNetDialog = false;
                }
            });

            netDialog = ab.create();
            netDialog.setCanceledOnTouchOutside(false);
            // Rechecked after building, because the activity may start finishing while the dialog
            // is being set up.
            if (!isFinishing() && !netDialog.isShowing()) {
                netDialog.show();
            }
        }
    }

    /**
     * Encodes the payload as a 181 dp square QR image with the owner's avatar in it. A default
     * image using avatar_b_1 is built first and then replaced when the icon code is d1 to d7, the
     * same mapping getUserImageResId uses.
     */
    private void setQRcode(String url) {
        Bitmap bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_1));
        User self = UserCenter.getInstance().getSelf();
        if (self.userIcon.equals("d1")) {
            bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_d1));
        } else if (self.userIcon.equals("d2")) {
            bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_d2));
        } else if (self.userIcon.equals("d3")) {
            bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_d3));
        } else if (self.userIcon.equals("d4")) {
            bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_d4));
        } else if (self.userIcon.equals("d5")) {
            bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_d5));
        } else if (self.userIcon.equals("d6")) {
            bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_d6));
        } else if (self.userIcon.equals("d7")) {
            bitmap = QRCodeUtil.createQRImage(url, Utils.dip2px(this, 181), Utils.dip2px(this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.avatar_b_d7));
        }
        qrcodeImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isViewPaused lets showGotoOpenAp and showTipsWithCheck put off their dialogs while the
        // screen is not in the foreground.
        isViewPaused = false;
    }

    @Override
    protected void onPause() {
        isViewPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering is wrapped in try so that a failure there cannot skip the cleanup below
        // it.
        try{
            DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        showNetDialog = false;
        // Removing every callback and message stops network polling, hotspot rechecks and the
        // delayed finish from running after destruction.
        mhandler.removeCallbacksAndMessages(null);
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Stops the socket server and restarts the animations on every call, even when an attempt is
     * already pending. Otherwise it builds an ApShareCircleInfo for apMode, generates its SSID and
     * key, gets an IWifiAP, syncs the Wi-Fi Direct setting, and starts the network with callbacks
     * that drive the rest of the screen.
     */
    final void createWifiAP() {
        Log.i("##########","createWifiAP " + apMode + creatingAP + System.currentTimeMillis());
        DataTransferCenter.getInstance().stopSocketServer();
        leftAnimationDrawable.start();
        rightAnimationDrawable.start();
        if (creatingAP == false) {
            creatingAP = true;
            // 20: p2p 加密方式, 17: 热点加密方式, 3: 群组类型
            if (apMode == P2P2G) {
                apShareInfo = ApShareCircleInfo.createApShareCircleInfo(UserCenter.getInstance().getSelf().displayName,
                        20, 3);
            } else {
                apShareInfo = ApShareCircleInfo.createApShareCircleInfo(UserCenter.getInstance().getSelf().displayName,
                        17, 3);
            }
            apShareInfo.androidId = OSUtils.getSystemID(CreateGroupActivity.this);
            apShareInfo.userIcon = UserCenter.getInstance().getSelf().userIcon;
            // For example, AP5G gives is5GHzWifi true and isDirectWifi false, and P2P2G gives
            // is5GHzWifi false and isDirectWifi true.
            apShareInfo.is5GHzWifi = (apMode == AP5G || apMode == P2P5G);
            apShareInfo.isDirectWifi = (apMode == P2P2G);
            apShareInfo.isEncodeWifi = true;
            apShareInfo.shareKey = null;
            // shareKey is reset to null on each attempt, and genSSIDAndShareKey is called only
            // after all other fields above have been filled in.
            apShareInfo.genSSIDAndShareKey();
            mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(CreateGroupActivity.this);
            // Keeps the stored Wi-Fi Direct setting in line with the chosen mode, so switching
            // from P2P2G to an AP mode turns it off.
            SettingCenter.getInstance().setWifiDirect(apMode == P2P2G);
            mWifiAP.initApShareCircleInfo(apShareInfo);
            mWifiAP.createWifiAP(new WifiAPCallback() {
                @Override
                public void onApStartOK(ShareCircleInfo shareCircleInfo) {
                    Log.i("CreateGroupActivity", "onApStartOK");
                    // When apMode is AP2G while Direct is open, nothing happens here. Completion
                    // then comes from showTipsWithCheck, which calls doToastResult once the system
                    // reports the hotspot as ENABLED.
                    if(apMode == AP2G && DirectUtils.isOpenDirect()){
                    }else{
                        progress = 100;
                        creatingAP = false;
                        creatgroup_ok_cancel.setVisibility(View.VISIBLE);
                        creatgroup_cancel.setVisibility(View.GONE);
                        // 无网络时提示去设置，否则关闭提示框
                        if (NetUtils.getNetworkStatus() > 1 && showNetDialog) {
                            showAskNetDialog();
                        } else {
                            if (netDialog != null && netDialog.isShowing()) {
                                netDialog.dismiss();
                            }
                        }
                        // The socket server is prepared before doToastResult starts the HTTP
                        // server and publishes the circle info.
                        DataTransferCenter.getInstance().prepareBuildSocketServer();
                        doToastResult(true, (ApShareCircleInfo) shareCircleInfo);
                    }
                }

                @Override
                public void onApStartFailed() {
                    // Resets the guard and buttons, shows a 5G-specific message for AP5G or the
                    // general one otherwise, and closes the screen.
                    creatingAP = false;
                    leftAnimationDrawable.stop();
                    rightAnimationDrawable.stop();
                    creatgroup_ok_cancel.setVisibility(View.GONE);
                    creatgroup_cancel.setVisibility(View.VISIBLE);
                    if (apMode == AP5G) {
                        Toast.makeText(getApplicationContext(), getString(R.string.hmfc_createap_failure_vip),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.hmfc_createap_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }

                @Override
                public void onApStopAbnormal() {
                    // Unlike a start failure, an abnormal stop leaves the screen open with the
                    // cancel button shown, so the mode link can start a new attempt.
                    leftAnimationDrawable.stop();
                    rightAnimationDrawable.stop();
                    creatingAP = false;
                    creatgroup_ok_cancel.setVisibility(View.GONE);
                    creatgroup_cancel.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the failure toast when apSuccess is false or the info is null. Otherwise it starts the
     * HTTP server; if that fails, it closes the screen 1.5 s later through MSG_CREATE_HTTP_FAILED.
     * On success it stores the info, sets the mode link, builds the QR payload and swaps in the
     * success views.
     */
    final void doToastResult(boolean apSuccess, ApShareCircleInfo sharecircleInfo) {
        if (apSuccess == false || sharecircleInfo == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.hmfc_createap_failure), Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (!DataTransferCenter.getInstance().startHttpServer()){
                Toast.makeText(getApplicationContext(), getString(R.string.hmfc_createbroker_error), Toast.LENGTH_SHORT)
                        .show();
                mhandler.sendEmptyMessageDelayed(MSG_CREATE_HTTP_FAILED, 1500);
            }else{
                DataCenter.getInstance().apShareCircleInfo = sharecircleInfo;
                createap_mode.setVisibility(View.VISIBLE);
                // P2P2G below Android O shows the support text. Below N_MR1 without Direct, the
                // link offers the other band, for example the up-mode text for AP2G on API 24. In
                // every other case the link is hidden.
                if (apMode == P2P2G && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    createap_mode.setVisibility(View.VISIBLE);
                    String download = getString(R.string.hmfc_create_support_wifi_screen);
                    createap_mode.setText(Html.fromHtml("<u>" + download + "</u>"));
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !DirectUtils.isOpenDirect()) {
                    if (apMode == AP5G) {
                        String upMode = getString(R.string.hmfc_createap_lowmode);
                        createap_mode.setText(Html.fromHtml("<u>" + upMode + "</u>"));

                    } else {
                        String upMode = getString(R.string.hmfc_createap_upmode);
                        createap_mode.setText(Html.fromHtml("<u>" + upMode + "</u>"));
                    }

                } else {
                    createap_mode.setVisibility(View.GONE);
                }
                QrInfo qrInfo = new QrInfo();
                qrInfo.g = apMode;
                group_name.setText(getString(R.string.hmfc_creategroup) + UserCenter.getInstance().getSelf().displayName);
                // When files are already selected, the owner-name title is replaced with the file
                // count and total size.
                if (DataCenter.getInstance().currentSelectedFileCount > 0) {
                    group_name.setText(String.format(getString(R.string.hmfc_creategroup_transfer_file), "" + DataCenter.getInstance().currentSelectedFileCount,
                            Utils.sizeToString(DataCenter.getInstance().currentSelectedFileTotalSize)));
                }
                // 20: p2p, 19: WPA, 18: WEP
                if (sharecircleInfo.secretType == 20) {
                    // 显示p2p加密方式
                    if (WifiSSIDNameCodec.getInstance().decodeDirectName(sharecircleInfo.shareCircleName) == null) {
                        // When decodeDirectName returns null for the circle name, a no-key text
                        // with only the owner's name is shown; otherwise the name and shareKey are
                        // shown.
                        groupInfo.setText(String.format(getString(R.string.hmfc_create_no_support_wifi), UserCenter.getInstance().getSelf().displayName));
                    } else {
                        groupInfo.setText(String.format(getString(R.string.hmfc_create_port), UserCenter.getInstance().getSelf().displayName, sharecircleInfo.shareKey));

                    }
                    qrInfo.t = "P2P";
                    // P2P payloads use the circle name from the callback's info, while the WPA,
                    // WEP and open cases below take the SSID from this activity's apShareInfo.
                    qrInfo.s = sharecircleInfo.shareCircleName;
                    qrInfo.p = sharecircleInfo.shareKey;
                } else if (sharecircleInfo.secretType == 19) {
                    groupInfo.setText(String.format(getString(R.string.hmfc_create_port), UserCenter.getInstance().getSelf().displayName, sharecircleInfo.shareKey));

                    qrInfo.t = "WPA";
                    qrInfo.s = apShareInfo.SSID;
                    qrInfo.p = sharecircleInfo.shareKey;
                } else if (sharecircleInfo.secretType == 18) {
                    groupInfo.setText(String.format(getString(R.string.hmfc_create_port), UserCenter.getInstance().getSelf().displayName, sharecircleInfo.shareKey));
                    qrInfo.t = "WEP";
                    qrInfo.s = apShareInfo.SSID;
                    qrInfo.p = sharecircleInfo.shareKey;
                } else {
                    groupInfo.setText(String.format(getString(R.string.hmfc_create_nopassword), UserCenter.getInstance().getSelf().displayName));
                    qrInfo.t = "NO_PASSWD";
                    qrInfo.s = apShareInfo.SSID;
                    // An open network gets an empty password rather than null, so p is always
                    // present in the JSON.
                    qrInfo.p = "";
                }
                // Gson turns QrInfo into JSON, and that string is the QR payload; g carries the
                // numeric mode, for example 101 for AP2G.
                setQRcode(new Gson().toJson(qrInfo));
                creatgroup_ok_cancel.setVisibility(View.VISIBLE);
                group_createok_bg.setVisibility(View.VISIBLE);
                creatingView.setVisibility(View.GONE);
                // Marks this device as group owner in the shared DataCenter state.
                DataCenter.getInstance().isGroupOwner = true;
            }

        }
    }

    /**
     * Switches to a 5G hotspot, first showing a confirmation unless the stored "show" flag is
     * false; the flag defaults to true. Ticking the box and confirming stores false, so later
     * clicks switch at once. Cancelling the dialog does nothing.
     */
    final void showCreate5GDia() {
        SharedPreferences sp = getSharedPreferences(
                "show_create5g_dialog.xml", Context.MODE_PRIVATE);
        boolean show = sp.getBoolean("show", true);
        if (!show) {
            // 回滚
            progress = 0;
            createap_mode.setVisibility(View.GONE);
            creatingView.setVisibility(View.VISIBLE);
            group_createok_bg.setVisibility(View.GONE);
            apMode = AP5G;
            createWifiAP();
        } else {
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.hmfc_notice), Gravity.CENTER);

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.hmfc_create_5g_view, null);
            final ImageView cb = (ImageView) view.findViewById(R.id.cb);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image's selected state serves as the "don't show again" checkbox, and
                    // each tap toggles it.
                    cb.setSelected(!v.isSelected());
                }
            });
            builder.setView(view);
            builder.setNegativeButton(getString(android.R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.hmfc_established),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 不再显示
                            if (cb.isSelected()) {
                                SharedPreferences sp = getSharedPreferences(
                                        "show_create5g_dialog.xml",
                                        Context.MODE_PRIVATE);
                                // commit writes the preference synchronously before the new
                                // attempt starts.
                                sp.edit().putBoolean("show", false)
                                        .commit();
                            }
                            // 回滚
                            progress = 0;
                            createap_mode.setVisibility(View.GONE);
                            creatingView.setVisibility(View.VISIBLE);
                            group_createok_bg.setVisibility(View.GONE);
                            apMode = AP5G;
                            createWifiAP();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Posted with a one-second delay to poll the hotspot state through showTipsWithCheck.
     */
    private Runnable mWifiApRunnable = new Runnable() {
        public void run() {
            showTipsWithCheck();
        }
    };

    private ApShareCircleInfo apShareInfo = null;
    private boolean isViewPaused = false;

    /**
     * If paused, it retries through MSG_CREATE_WIFI_SELF after 1.5 s. If a prompt is already
     * showing, it drops the request. isApMode decides whether cancelling the prompt, by button or
     * back key, destroys the AP and closes the screen.
     */
    final void showGotoOpenAp(final boolean isApMode) {
        if (isViewPaused || apCreateDialog != null && apCreateDialog.isShowing()) {
            if (isViewPaused) {
                mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_SELF, 1500);
            }
            return;
        }

        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hmfc_notice));

        builder.setMessage(getString(R.string.hmfc_setupAp_notice));

        builder.setPositiveButton(getString(R.string.hmfc_user_goto_setting),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 回滚
                        progress = 0;
                        // Before opening settings, it rolls back to AP2G and starts a new attempt,
                        // then launches the tethering screen with request code 1001 so
                        // onActivityResult schedules a check.
                        creatgroup_ok_cancel.setVisibility(View.GONE);
                        createap_mode.setVisibility(View.GONE);
                        creatingView.setVisibility(View.VISIBLE);
                        group_createok_bg.setVisibility(View.GONE);
                        apMode = AP2G;
                        createWifiAP();
                        // 跳转到系统设置
                        try {
                            // The placeholder action is replaced by setAction before each launch.
                            // The screen chosen depends on an OSUtils check, with the
                            // TetherSettings component as the fallback when a launch throws.
                            Intent intent = new Intent("/");
                            if (OSUtils.is360OS()) {
                                try {
                                    intent.setAction("android.settings.WIRELESS_SETTINGS");
                                    startActivityForResult(intent, 1001);
                                } catch (Exception e) {
                                    intent.setComponent(new ComponentName("com.android.settings.wifi",
                                            "com.android.settings.wifi.hotspot.TetherSettings"));
                                    intent.setAction("android.intent.action.VIEW");
                                    startActivityForResult(intent, 1001);
                                }
                            } else {
                                intent.setComponent(new ComponentName("com.android.settings",
                                        "com.android.settings.TetherSettings"));
                                intent.setAction("android.intent.action.VIEW");
                                startActivityForResult(intent, 1001);
                            }

                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent("/");
                                if (OSUtils.is360OS()) {
                                    try {
                                        intent.setAction("android.settings.WIRELESS_SETTINGS");
                                        startActivityForResult(intent, 1001);
                                    } catch (Exception ex) {
                                        intent.setComponent(new ComponentName("com.android.settings.wifi",
                                                "com.android.settings.wifi.hotspot.TetherSettings"));
                                        intent.setAction("android.intent.action.VIEW");
                                        startActivityForResult(intent, 1001);
                                    }
                                } else {
                                    intent.setComponent(new ComponentName("com.android.settings",
                                            "com.android.settings.TetherSettings"));
                                    intent.setAction("android.intent.action.VIEW");
                                    startActivityForResult(intent, 1001);
                                }
                            } catch (Exception e2) {
                                Intent intent = new Intent("/");
                                intent.setComponent(new ComponentName("com.android.settings",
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
                        if (isApMode) {
                            // mWifiAP was already set by the createWifiAP call in onCreate, before
                            // this prompt can be shown.
                            mWifiAP.destory();
                            finish();
                        }
                    }
                });
        apCreateDialog = builder.create();
        apCreateDialog.setCanceledOnTouchOutside(false);
        apCreateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (isApMode) {
                    mWifiAP.destory();
                    finish();
                }
            }
        });
        // Activity.isDestroyed exists only from API 17, so the prompt is shown only on
        // JELLY_BEAN_MR1 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isFinishing() && !isDestroyed()) {
                apCreateDialog.show();
            }
        }
    }

    private QKAlertDialog apCreateDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Coming back from the tethering screen closes the prompt and checks the hotspot state 1.5
        // s later through MSG_CREATE_WIFI_CHECK.
        if (requestCode == 1001) {
            if (apCreateDialog != null && apCreateDialog.isShowing()) {
                apCreateDialog.dismiss();
            }
            mhandler.sendEmptyMessageDelayed(MSG_CREATE_WIFI_CHECK, 1500);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查热点状态，未开启时提示用户去设置中开启
     */
    final void showTipsWithCheck() {
        // ENABLED closes the prompt and, only for AP2G with Direct open, finishes creation through
        // doToastResult. ENABLING rechecks after one second. Any other state rechecks after one
        // second while paused, or else shows the prompt with isApMode true.
        WifiApAdmin wifiAp = new WifiApAdmin(this);
        if (wifiAp.getCurrentApStatus() == WifiApStatus.ENABLED
                || wifiAp.getCurrentApStatus() == WifiApStatus.ENABLING) {
            if (apCreateDialog != null && apCreateDialog.isShowing()) {
                apCreateDialog.dismiss();
            }
            if (wifiAp.getCurrentApStatus() == WifiApStatus.ENABLED) {
                if(apMode == AP2G && DirectUtils.isOpenDirect()){
                    Log.i("CreateGroupActivity", "showTipsWithCheck OK");
                    // 创建完成
                    doToastResult(true, apShareInfo);
                }

            } else {
                mhandler.postDelayed(mWifiApRunnable, 1000);
            }
        } else {
            if (isViewPaused) {
                // 延时检测下
                mhandler.postDelayed(mWifiApRunnable, 1000);
            } else {
                showGotoOpenAp(true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        Log.e("CreateGroupActivity", "onBackPressed");
    }

    /**
     * The empty callbacks leave those transfer events unhandled here; this screen reacts only to a
     * first client connecting.
     */
    @Override
    public void onConnectedServer(User server) {

    }

    @Override
    public void onOneClientConnected(User client) {
        try {
            if (netDialog != null && netDialog.isShowing()) {
                netDialog.dismiss();
            }
            showNetDialog = false;
            mhandler.removeCallbacks(mNetRunnable);
            ApTaskProcessor.mNeedCheckClose = true;
        } catch (Exception e) {
            Log.e("CreateGroupActivity","[onClientGetReady][Exception]"+e);
        }
        Log.i("CreateGroupActivity","onOneClientConnected " + client.ipAddr);
        finish();
    }

    @Override
    public void onDisConnectedServer() {
    }

    @Override
    public void onOneClientDisConnected(User client) {
    }

    @Override
    public void onGroupAddUser(User client) {

    }

    @Override
    public void onStartSend() {

    }

    @Override
    public void onStartDownLoad() {

    }

    @Override
    public void onRefuseConnect(User client) {

    }
}
