/*
 * Main screen of a file-transfer app: it hosts five content tabs in a ViewPager, shows which peers
 * are connected and reacts to connection and transfer callbacks. onCreate wires the views and
 * registers the activity with DataTransferCenter and DataCenter. It also starts a self-update
 * check and registers a download-complete receiver. Connection, selection and progress events all
 * funnel into checkShowWhat, which toggles toolbars from UserCenter.userList and
 * DataCenter.currentSelectedFileCount. When a peer's totals reach 100%, a delayed mHander message
 * runs showSuccessView. The QR path runs goSearchGroupByQR, doConnect, CaptureActivity,
 * onActivityResult and toConnectWifi, then ConnectingActivity; shared state lives in the
 * DataCenter, UserCenter and DataTransferCenter singletons.
 */
package com.qihoo360.feichuan.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.fragment.FileFragment;
import com.qihoo360.feichuan.activity.fragment.ShareContentItemClicked;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCallBack;
import com.qihoo360.feichuan.datatransfer.SendOrRecvFileProgressCallback;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterFileCountCallBack;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.fab.FloatMenu;
import com.qihoo360.feichuan.fab.FloatMenuItem;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.services.FeichuanTransferService;
import com.qihoo360.feichuan.ui.engine.SystemBarTintManager;
import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.qiku.android.tab.tabanimation.ScrollTabPageIndicator;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.dalrira.android.app.QKAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import com.github.lzyzsd.circleprogress.DonutProgress;
import android.widget.BaseAdapter;
import com.qihoo360.feichuan.util.ViewUtil;
import android.content.BroadcastReceiver;
import android.os.Environment;
import java.io.File;
import android.widget.ImageButton;
import com.qihoo360.feichuan.fab.MenuAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.qihoo360.feichuan.activity.fragment.AppFragment;
import com.qihoo360.feichuan.activity.fragment.ImageFragment2;
import com.qihoo360.feichuan.activity.fragment.MusicFragment;
import com.qihoo360.feichuan.activity.fragment.VideoFragment;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.feichuan.update.UpdateSelfActivity;
import com.qihoo360.transfer.TransferApplication;
import org.json.JSONObject;

/**
 * @ClassName: MainTabActivity.java
 * @Description: 项目的主 Activity
 */
public class MainTabActivity extends FragmentActivity implements OnClickListener, ShareContentItemClicked,
        DataTransferCallBack, SendOrRecvFileProgressCallback, DataCenterFileCountCallBack {
    /**
     * Launcher broadcast actions for home-screen shortcuts; addShortcut sends the install action
     * as a broadcast carrying the shortcut name, icon and launch intent.
     */
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    /**
     * Request code for the QR scanner; onActivityResult parses the result only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN = 3;
    /**
     * Extra key under which the scanner returns the decoded text that onActivityResult parses as
     * JSON.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private final static String TAG = "MainTabActivity";
    /**
     * Message codes handled by mHander: one ends the two-second back-press window, the other two
     * deliver a finished UserTotalProgress for sending or receiving.
     */
    private static final int MSG_EXIT_DELAYED = 1001;
    private static final int MSG_SHOW_SEND_PROGRESS = 1002;
    private static final int MSG_SHOW_DOWN_PROGRESS = 1003;
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    List<String> mTabList = new ArrayList<String>();
    /**
     * Created on the main thread during activity construction, so every message, including the
     * delayed ones, runs on the UI thread. That lets showSuccessView touch views directly. msg.obj
     * must be a UserTotalProgress for the two progress codes.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT_DELAYED:
                    isExit = false;
                    break;
                case MSG_SHOW_SEND_PROGRESS:
                    showSuccessView(false, (UserTotalProgress) msg.obj);
                    break;
                case MSG_SHOW_DOWN_PROGRESS:
                    showSuccessView(true, (UserTotalProgress) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    FloatMenu mFloatMenu;
    ViewGroup mContainer;
    /**
     * True only during the two seconds after a first back press with no peers connected; a second
     * press in that window quits the process.
     */
    boolean isExit;
    FileFragment fileFragment;
    private ConnectUserGridViewAdapter connectUserGridViewAdapter;
    private LayoutInflater inflate;
    private Button senddbutton = null;
    private RelativeLayout sendtoolbar = null;
    private RelativeLayout groupMemberList = null;
    private ImageView historyButton = null;
    private RelativeLayout menuButton = null;
    private ImageView userImage = null;
    private TextView selectedbutton = null;
    private Button websharebutton = null;
    private ImageView main_receivedbutton = null;
    private Button main_scan_qt = null;
    private ImageView choose_bar = null;
    private RelativeLayout connect_group_bar = null;
    private Button breakConnectButton = null;
    private ProgressBar totalProgressBar;
    private AnimationDrawable historyAnimationDrawable;
    private GridView connectUserGridView;
    private QKAlertDialog continueDialog;
    private WifiManager mWifiManager;
    /**
     * Makes the one-time Wi-Fi setup in onWindowFocusChanged run only on the first time the window
     * gains focus.
     */
    private boolean onceOpenWifi = false;
    /**
     * Limits the shortcut prompt logic in onResume to the first resume of this activity instance.
     */
    private boolean hasOnce = false;
    private int size = 5;
    /**
     * Removes whichever view was added last to mContainer, which is normally the flying icon from
     * the latest animation. The animation listeners schedule it 700 ms after an animation starts,
     * as a cleanup in case the overlay is still attached.
     */
    Runnable mClearImageRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mContainer.getChildCount();
            if (count > 0) {
                View view = mContainer.getChildAt(count - 1);
                mContainer.removeView(view);
            }
        }
    };
    /**
     * Posted from onResume when files were handed in from outside the app. It selects everything
     * in the file tab, hides the chooser bar and marks page 1 for ReceivedActivity.
     * ReceivedActivity is opened only when this is not a resumed web share. fileFragment is
     * assigned by TestAdapter when it builds page 4.
     */
    Runnable mSelectShareFilesRunable = new Runnable() {
        @Override
        public void run() {
            fileFragment.onSelectAll();
            if (DataCenter.getInstance().getFromShareFiles().size() > 0) {
                choose_bar.setVisibility(View.GONE);
                // 检查一下是否要接着网页分享进入
                FastTransferApplication.getInstance().setShowWhichRecvPage(1);
                // 判断是不是断开后重新开始的网页分享
                if (!DataCenter.getInstance().isContinueWebShare) {
                    // Skipped when isContinueWebShare is set, so a web share resumed after a
                    // disconnect stays on this screen.
                    startActivity(new Intent(getApplicationContext(), ReceivedActivity.class));
                }
            }
        }
    };
    private ImageView redPoint;
    private ViewPager viewPager;
    private ScrollTabPageIndicator mScrollTabPageIndicator;
    private QKAlertDialog alertDialog;
    private boolean hasLanchIcon = false;
    private Vibrator mVibrator;
    int screenWidth = 0;
    /**
     * Registered in onCreate; set to null once it has been unregistered, either after launching
     * the installer or on exit, so exit never unregisters it twice.
     */
    DownLoadCompleteReceiver completeReceiver;
    UpdateRequest.IHandleUpdateResultListener iHandlerResult = new UpdateResultListener(this);

    /**
     * Only the first item-click animation flies to the bottom-left of the container, 24 dp from
     * the left edge. Later ones aim at the selected-files button.
     */
    private boolean firstItemClickAnim = true;
    /**
     * Set in onPause and cleared in onResume; checkShowWhat reads it to keep the chooser bar
     * hidden while the screen is paused.
     */
    private boolean isOnPause = false;
    /**
     * Makes onSendProgress start the history animation once per transfer; showSuccessView and
     * startToDisconnect reset it.
     */
    private boolean sendAnimFlag = false;

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
     * must run at most once and not after completeReceiver was already released.
     */
    private void installSelf() {
        unregisterReceiver(completeReceiver);
    }

    /**
     * The tab titles must be filled before the ViewPager adapter is set, because TestAdapter takes
     * its page count and titles from mTabList. Each view is looked up after setContentView. The
     * final steps register this activity for transfer and file-count callbacks, snapshot the Wi-Fi
     * state for later restore, and start the update check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_tab_activity_040028);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        // Title order must match the fragment order in TestAdapter.getItem: 0 apps, 1 images, 2
        // videos, 3 music, 4 files.
        mTabList.add(getString(R.string.app));
        mTabList.add(getString(R.string.title_image));
        mTabList.add(getString(R.string.title_video));
        mTabList.add(getString(R.string.title_music));
        mTabList.add(getString(R.string.file));
        // Reset here; paths that open ReceivedActivity set it to 1 first.
        FastTransferApplication.getInstance().setShowWhichRecvPage(0);
        // 飞传自己的主界面: 收到的文件及缩略图自动下载
        FastTransferApplication.getInstance().isFeichuan = true;

        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        sendtoolbar = (RelativeLayout) findViewById(R.id.main_send_toolbar);

        mContainer = (ViewGroup) findViewById(R.id.main_container);

        connectUserGridView = (GridView) findViewById(R.id.connect_group_gridview);
        connectUserGridViewAdapter = new ConnectUserGridViewAdapter(
                this, this);
        connectUserGridView.setAdapter(connectUserGridViewAdapter);

        totalProgressBar = (ProgressBar) findViewById(R.id.main_history_progressbar);
        totalProgressBar.setVisibility(View.GONE);
        groupMemberList = (RelativeLayout) findViewById(R.id.main_group_toptoolbar);

        choose_bar = (ImageView) findViewById(R.id.main_channel_bar_selectcontent);

        connect_group_bar = (RelativeLayout) findViewById(R.id.main_connect_group_bar);
        connect_group_bar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示已连接组员
                Intent intent = new Intent(MainTabActivity.this,
                        ShowGroupActivity.class);
                // CLEAR_TOP reuses an existing ShowGroupActivity instance rather than stacking a
                // new one, and the extra asks it to show its dialog.
                intent.putExtra("show_dialog", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        historyButton = (ImageView) findViewById(R.id.main_history_button);
        historyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),
                        ReceivedActivity.class));
            }
        });
        // The resource set here must be an animation list, because the next statement casts the
        // drawable to AnimationDrawable and would throw ClassCastException otherwise.
        historyButton.setImageResource(2130837888);
        historyAnimationDrawable = (AnimationDrawable) historyButton
                .getDrawable();

        menuButton = (RelativeLayout) findViewById(R.id.nav_bar_lift);
        userImage = (ImageView) findViewById(R.id.main_user_info);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当没有添加群组的时候弹出的dialog
                if (UserCenter.getInstance().userList == null || UserCenter.getInstance().userList.size() <= 0) {
                    showFloatMenu();
                } else {
                    Intent intent = new Intent(MainTabActivity.this,
                            MenuActivity.class);
                    startActivity(intent);
                }
            }
        });
        selectedbutton = (TextView) findViewById(R.id.main_send_button);
        selectedbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatMenu();

            }
        });
        websharebutton = (Button) findViewById(R.id.main_web);
        websharebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        WebShareFileActivity.class);
                intent.putExtra("type", "file");
                startActivity(intent);
            }
        });
        main_receivedbutton = (ImageView) findViewById(R.id.main_received);
        main_receivedbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearchGroupBySH();
            }
        });
        main_scan_qt = (Button) findViewById(R.id.main_scan);
        main_scan_qt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goSearchGroupByQR();
            }
        });

        breakConnectButton = (Button) findViewById(R.id.main_disconnect);
        breakConnectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showBreakDialog();
            }
        });
        redPoint = (ImageView) findViewById(R.id.red_point);
        mScrollTabPageIndicator = (ScrollTabPageIndicator) findViewById(R.id.feichuan_indicator);

        // With five tabs and an offscreen limit of 5, no page is torn down once created, so the
        // FileFragment reference kept by TestAdapter stays the live page.
        viewPager.setAdapter(new TestAdapter(this,
                getSupportFragmentManager()));
        mScrollTabPageIndicator.setViewPager(viewPager);
        mScrollTabPageIndicator.setTextSize(14);
        viewPager.setOffscreenPageLimit(5);

        senddbutton = (Button) findViewById(R.id.main_send);
        senddbutton.setOnClickListener(this);
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(this);
        DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(
                this);
        SharedPreferences pref = getSharedPreferences("showAppGuide.xml",
                MODE_PRIVATE);
        // Defaults to true, so the guide opens on first launch; onResume starts it whenever the
        // flag is still set.
        DataCenter.getInstance().showGuide = pref.getBoolean("show", true);// showGuide默认为true
        mVibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);

        // Snapshot taken before any hotspot or Wi-Fi change so that disConnectAll can bring the
        // radio back to this state.
        WifiAPHelper.getInstance()
                .getIWifiAPInstance(getApplicationContext()).saveWifiState();

        // 自更新
        UpdateRequest.itDoInternet(iHandlerResult);
        // Catches DownloadManager completions; DownLoadCompleteReceiver starts the installer only
        // for the download id stored in DataCenter.downSelfId.
        completeReceiver = new DownLoadCompleteReceiver(this);
        registerReceiver(
                completeReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        choose_bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatMenu();
            }
        });
    }

    /**
     * Works only on API 23 and later; below that the call does nothing. It reads the current flags
     * and sets or clears just the light-status-bar bit, so other visibility flags survive. Passing
     * true makes the status bar icons dark.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDarkStatusIcon(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (bDark) {
                        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                }
                decorView.setSystemUiVisibility(vis);
            }

        }
    }

    /**
     * 设置状态栏背景状态
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_tab_activity_0e0029));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintResource(R.color.main_tab_activity_0e0029);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintResource(R.color.main_tab_activity_0e0029);
        }
    }


    /**
     * Runs its body once, on first focus. It records 5 GHz support by reflectively calling
     * isDualBandSupported on WifiManager, then switches Wi-Fi on. If the method is missing or the
     * call fails, the error is logged and DataCenter.support5g keeps its old value. A failure to
     * enable Wi-Fi is printed and ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !onceOpenWifi) {
            onceOpenWifi = true;
            mWifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            mWifiManager.getScanResults();
            try {
                Method method = Class.forName("android.net.wifi.WifiManager")
                        .getMethod("isDualBandSupported");
                boolean support5g = (Boolean) method.invoke(mWifiManager);
                DataCenter.getInstance().support5g = support5g;
            } catch (Exception e) {
                Log.e(TAG, "检测支持5Gwifi失败：" + e.getLocalizedMessage());
            }
            try {
                mWifiManager.setWifiEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles externally shared files first, by jumping to tab 4 and posting the select-all
     * runnable so it runs after onResume returns. It then refreshes the UI state and avatar and
     * starts the guide if pending. Finally, once per instance, it may offer a home-screen
     * shortcut.
     */
    @Override
    protected void onResume() {
        super.onResume();
        QdasUtil.onResume(this);
        isOnPause = false;
        if (DataCenter.getInstance().getFromShareFiles().size() > 0) {
            viewPager.setCurrentItem(4, true);
            mHander.post(mSelectShareFilesRunable);
        }
        checkShowWhat();
        //设置自己的头像
        setMenuUserIcon();

        if (DataCenter.getInstance().showGuide) {
            startGuidePage();
        }
        if (!hasOnce) {
            // Counter trace: 0 shows the yes/no dialog and stores 1; 1 shows it again and stores
            // 2; 2 creates the shortcut without asking and stores 3; at 3 or more nothing happens.
            int num = readSharedShortCut();
            hasOnce = true;
            if (!hasLanchIcon) {
                if (!hasShortcut(getString(R.string.app_name)) && num < 3) {
                    if (num == 2) {
                        //显示无确认创建快捷方式
                        showNoConfrimCreateShortcutDialog();
                    } else {
                        showCreateShortcutDialog();
                    }
                    writeSharedShortCut(readSharedShortCut() + 1);
                }
            } else {
                removeShortcut(getString(R.string.app_name));
            }
        }


    }

    /**
     * Number of times the shortcut prompt has been shown, kept in its own preferences file with a
     * default of 0.
     */
    public int readSharedShortCut() {
        SharedPreferences pref = getSharedPreferences("show_shortcut_dialog.xml",
                MODE_PRIVATE);
        return pref.getInt("shortcut", 0);// shortcut 默认为0
    }

    /**
     * commit writes synchronously, so the next readSharedShortCut already sees the new count.
     */
    public void writeSharedShortCut(int showTimes) {
        SharedPreferences pref = getSharedPreferences("show_shortcut_dialog.xml",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("shortcut", showTimes);

        editor.commit();
    }

    /**
     * Kept in continueDialog so startToDisconnect can dismiss it if the connection drops while it
     * is open.
     */
    private void showCreateShortcutDialog() {

        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(String.format(getString(R.string.create_shortcut_message)));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 添加快捷方式
                        addShortcut(getString(R.string.app_name));
                        dialog.dismiss();
                    }
                });
        continueDialog = builder.create();
        continueDialog.show();
    }

    /**
     * Adds the shortcut before the dialog appears; the dialog only informs and has a single
     * acknowledge button.
     */
    private void showNoConfrimCreateShortcutDialog() {
        addShortcut(getString(R.string.app_name));
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(String.format(getString(R.string.create_shortcut_message_yes)));
        builder.setPositiveButton(getString(R.string.iknow),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        continueDialog = builder.create();
        continueDialog.show();
    }

    /**
     * 启动引导页
     */
    private void startGuidePage() {
        // The guide slides in with a custom enter animation and no exit animation for this screen.
        Intent intent = new Intent();
        intent.setClass(this, AppGuideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.main_tab_activity_05001a, 0);
    }

    /**
     * Starts from the default avatar and swaps it for the matching image when userIcon is one of
     * "d1" to "d7"; any other value keeps the default. userIcon must be non-null or equals throws.
     */
    private void setMenuUserIcon() {
        User self = UserCenter.getInstance().getSelf();
        userImage.setImageResource(2130837959);
        if (self.userIcon.equals("d1")) {
            userImage.setImageResource(2130837961);
        } else if (self.userIcon.equals("d2")) {
            userImage.setImageResource(2130837963);
        } else if (self.userIcon.equals("d3")) {
            userImage.setImageResource(2130837965);
        } else if (self.userIcon.equals("d4")) {
            userImage.setImageResource(2130837967);
        } else if (self.userIcon.equals("d5")) {
            userImage.setImageResource(2130837969);
        } else if (self.userIcon.equals("d6")) {
            userImage.setImageResource(2130837971);
        } else if (self.userIcon.equals("d7")) {
            userImage.setImageResource(2130837973);
        }
    }

    /**
     * True only when the permission is granted to this app's own package.
     */
    public static boolean checkPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Single place that derives the toolbar state. The connected block runs first, then the
     * selected-files block overrides it. For example, disconnected with 3 files chosen: the
     * chooser bar ends hidden and the send toolbar visible. Last, the running task time is
     * recomputed.
     */
    private void checkShowWhat() {
        if (DataCenter.getInstance().showRedPoint) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }

        // The web-share button is hidden once any peer is connected; this method never makes it
        // visible again.
        if (UserCenter.getInstance().userList.size() > 0) {
            websharebutton.setVisibility(View.GONE);
        }

        if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0) {//连接后的ui
            choose_bar.setVisibility(View.GONE);
            connect_group_bar.setVisibility(View.VISIBLE);
            main_receivedbutton.setVisibility(View.GONE);
            main_scan_qt.setVisibility(View.GONE);
            sendtoolbar.setVisibility(View.VISIBLE);
            groupMemberList.setVisibility(View.VISIBLE);
            connectUserGridViewAdapter.updateList();
        } else {//未连接的ui
            // 显示发送按钮，隐藏连接按钮
            if (isOnPause) {
                choose_bar.setVisibility(View.GONE);
            } else {
                choose_bar.setVisibility(View.VISIBLE);
            }
            connect_group_bar.setVisibility(View.GONE);
            main_receivedbutton.setVisibility(View.VISIBLE);
            main_scan_qt.setVisibility(View.VISIBLE);
            groupMemberList.setVisibility(View.GONE);
            // 隐藏底部发送栏
            sendtoolbar.setVisibility(View.GONE);
        }

        if (DataCenter.getInstance().currentSelectedFileCount > 0) {//已选择文件
            selectedbutton.setSelected(true);
            choose_bar.setVisibility(View.GONE);
            sendtoolbar.setVisibility(View.VISIBLE);
        } else {
            selectedbutton.setSelected(false);
        }
        updateTotalProgress();

    }

    /**
     * Acts as a toggle: if a menu exists and its state is not 0 it is hidden and nothing new is
     * built. Otherwise a fresh FloatMenu is created. It returns false only when the list has fewer
     * than two items; with the three items from getMenuItemList it returns true.
     */
    final boolean showFloatMenu() {
        boolean isShow = true;
        ArrayList<FloatMenuItem> listMenuItem = getMenuItemList();
        if (listMenuItem != null && listMenuItem.size() > 1) {
            if (mFloatMenu != null) {
                if (mFloatMenu.getFloatMenuState() != 0) {
                    mFloatMenu.hideFloatMenu();
                    return isShow;
                }
            }

            mFloatMenu = new FloatMenu(this);
            mFloatMenu.setAdapter(new FloatImageButtonAdapter(
                    this, listMenuItem));
            mFloatMenu.showFloatMenu();
        } else {
            isShow = false;
        }
        return isShow;
    }

    /**
     * Builds three entries: create group, join group and share the app. Their ids are the cases
     * handled in FloatImageButtonAdapter.
     */
    private ArrayList<FloatMenuItem> getMenuItemList() {
        ArrayList<FloatMenuItem> listMenuItem = new ArrayList<FloatMenuItem>();

        FloatMenuItem item = FloatMenuItem.getMenuItem(R.id.menu_item_create_group,
                R.string.createGroup, 0, 2130837814);
        listMenuItem.add(item);

        item = FloatMenuItem.getMenuItem(R.id.menu_item_sys_share,
                R.string.joinGroup, 0, 2130837815);
        listMenuItem.add(item);

        item = FloatMenuItem.getMenuItem(R.id.menu_item_sys_share_stop,
                R.string.shareFeichuanForOther, 0, 2130837816);
        listMenuItem.add(item);

        return listMenuItem;
    }

    final void addShortcut(String name) {
        Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);

        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        // 快捷方式图标
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
                .fromContext(this, R.drawable.new_phone_image);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        // 要启动的 Activity
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        sendBroadcast(shortcut);
    }

    /**
     * Resolves the current home app and scans its content providers for one whose read permission
     * matches launcher READ_SETTINGS, returning its authority. It returns null when no home
     * activity resolves or no provider matches.
     */
    protected String getAuthorityFromPermission() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final PackageManager packageMgr = getPackageManager();

        ResolveInfo resolveInfo = packageMgr.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return null;
        }

        List<ProviderInfo> infos = packageMgr.queryContentProviders(
                resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.applicationInfo.uid,
                PackageManager.GET_PROVIDERS);
        if (infos != null && infos.size() > 0) {
            ProviderInfo pi;
            for (int i = 0; i < infos.size(); i++) {
                pi = infos.get(i);
                if ((pi.readPermission != null)
                        && (Pattern.matches(".*launcher.*READ_SETTINGS",
                        pi.readPermission))) {
                    return pi.authority;
                }
            }
        }
        return null;
    }

    /**
     * Looks up a workspace row with the given title through a fixed launcher content URI; a row
     * found means the shortcut exists. If the provider is missing or access fails, the exception
     * is logged and false is returned, so onResume treats the shortcut as absent.
     */
    protected boolean hasShortcut(String name) {
        boolean result = false;

        final long startTime = System.currentTimeMillis();

        String authority = "com.dalrira.android.launcher3.LauncherProvider";

        if (authority == null) {
            return result;
        }

        long endTime = System.currentTimeMillis();
        long spend = endTime - startTime;

        try {
            Uri uri = null;
            uri = Uri.parse("content://" + "com.dalrira.android.launcher3.compound"
                    + "/compoundworkspace");
            Cursor c = getContentResolver().query(uri, null, " title= ? ",
                    new String[]{name}, null);
            if (c != null) {
                if (c.moveToNext()) {
                    result = true;
                    c.close();
                    return result;
                }
                c.close();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return result;
    }

    private void removeShortcut(String name) {
    }


    /**
     * Copies the tapped item's drawable into an overlay ImageView of the same size at the given
     * offset. It then flies the copy toward the selected-files button, or on the first click
     * toward the container's bottom-left. The hide listener hides the copy when the animation ends
     * and schedules the clear runnable.
     */
    @Override
    public void onItemClicked(int deltaX, int deltaY, int width, int height,
                              Drawable drawable) {
        int[] position = new int[2];
        ImageView mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                width, height);
        param.topMargin = deltaY - position[1];
        param.leftMargin = deltaX - position[0];

        mImageView.setLayoutParams(param);
        mImageView.setImageDrawable(drawable);
        mContainer.addView(mImageView);

        int[] targetLocation = new int[2];

        int targetWidth = 0;
        if (!firstItemClickAnim) {
            selectedbutton.getLocationInWindow(targetLocation);
            targetWidth = selectedbutton.getWidth();
        } else {
            mContainer.getLocationInWindow(targetLocation);
            targetLocation[0] = Utils.dip2px(this, 24);
            targetLocation[1] = mContainer.getHeight();
            targetWidth = mContainer.getWidth();
        }
        firstItemClickAnim = false;

        int toX = targetLocation[0];
        int toY = targetLocation[1];

        AnimationSet animSet = new AnimationSet(true);
        animSet.setDuration(500);
        animSet.setInterpolator(new AccelerateInterpolator());

        Animation scale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
                0.5f, 0.5f);
        scale.setDuration(500);

        // X delta centres the copy on the target: with toX 100, targetWidth 200, width 80 and
        // deltaX 300, the shift is 100 + 60 - 300 = -140 px. Y lands 36 dp above the target's top.
        Animation translate = new TranslateAnimation(0, toX
                + (targetWidth - width) / 2 - deltaX, 0, toY - deltaY
                - Utils.dip2px(this, 36));
        scale.setDuration(500);

        Animation alpha = new AlphaAnimation(1.0f, 0.5f);
        scale.setDuration(500);

        animSet.addAnimation(scale);
        animSet.addAnimation(translate);
        animSet.addAnimation(alpha);

        animSet.setAnimationListener(new SendAnimHideListener(this, mImageView));

        mImageView.startAnimation(animSet);

    }

    /**
     * Places a generic file icon just above the bottom edge, centred under the selected-files
     * button. It spins, shrinks to half size and fades while it travels up to the history button.
     * fillAfter holds the last frame until SendAnimRemoveListener removes the view.
     */
    public void onSendFileClicked() {
        int fromX = 0, fromY = 0;
        int toX = 0, toY = 0;

        int[] location = new int[2];
        historyButton.getLocationInWindow(location);
        fromX = location[0];
        fromY = location[1];

        int[] location2 = new int[2];
        selectedbutton.getLocationInWindow(location2);
        toX = location2[0];
        toY = location2[1];

        ImageView mImageView = new ImageView(this);

        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                Utils.dip2px(this, 50), Utils.dip2px(this, 50));
        param.bottomMargin = Utils.dip2px(this, 10);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Centring example: button at x 200 that is 300 px wide and a 150 px icon give a left
        // margin of 200 + 75 = 275.
        param.leftMargin = toX
                + (selectedbutton.getWidth() - Utils.dip2px(this, 50)) / 2;

        mImageView.setLayoutParams(param);
        mImageView.setImageResource(R.drawable.other_file_icon_other);
        mContainer.addView(mImageView);

        final AnimationSet animSet = new AnimationSet(true);
        animSet.setDuration(800);
        animSet.setInterpolator(new AccelerateInterpolator());

        Animation rotate = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(400);
        rotate.setRepeatCount(0);

        Animation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                0.5f, 0.5f);
        scale.setDuration(800);

        // Moves by the gap between the two buttons' window positions, ending 24 dp above the
        // history button's top.
        Animation translate = new TranslateAnimation(0, fromX - toX, 0, fromY
                - toY - Utils.dip2px(this, 24));
        scale.setDuration(800);

        Animation alpha = new AlphaAnimation(1.0f, 0.5f);
        scale.setDuration(800);

        animSet.addAnimation(rotate);
        animSet.addAnimation(scale);
        animSet.addAnimation(translate);
        animSet.addAnimation(alpha);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(new SendAnimRemoveListener(this, mImageView));
        mImageView.startAnimation(animSet);

    }

    /**
     * Compares class names of at most 40 running services with serviceName and returns true on the
     * first match; an empty list returns false straight away.
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }


    /**
     * 启动service
     */

    public void startService() {
        try {
            if (!isServiceWork(MainTabActivity.this,
                    "com.qihoo360.feichuan.services.FeichuanTransferService")) {
                Intent intent = new Intent(MainTabActivity.this,
                        FeichuanTransferService.class);
                stopService(intent);
                startService(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭service
     */

    public void stopService() {
        try {
            Intent intent = new Intent(MainTabActivity.this,
                    FeichuanTransferService.class);
            stopService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onOneClientConnected(final User user) {
        // Pattern of off/on durations in milliseconds: wait 50, buzz 160, pause 120, buzz 250; -1
        // means play once.
        mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
        checkShowWhat();
        startService();

        // 重新下载场景
        if (DataTransferCenter.getInstance().checkHasReDownload(user)) {
            showReDownloadFileDialog(user);
        }

        if (DataCenter.getInstance().selectedList.size() > 0) {
            DataTransferCenter.getInstance().startSendFileList();
            // 开始动画
            historyAnimationDrawable.start();
            // The same "show" flag is cleared before opening ReceivedActivity here, in
            // onStartDownLoad and in prepareSendFile, so across all three the page auto-opens at
            // most once until app data is cleared.
            SharedPreferences pref = getSharedPreferences("show_recv_view.xml",
                    MODE_PRIVATE);

            if (pref.getBoolean("show", true)) {
                pref.edit().putBoolean("show", false).commit();
                //显示传输记录
                FastTransferApplication.getInstance().setShowWhichRecvPage(1);
                // 显示跳转到传输记录页面
                startActivity(new Intent(getApplicationContext(),
                        ReceivedActivity.class));
            }
        }
    }

    @Override
    public void onConnectedServer(final User user) {
        mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
        checkShowWhat();
        startService();
        connectUserGridViewAdapter.updateList();
        if (DataTransferCenter.getInstance().checkHasReDownload(user)) {
            showReDownloadFileDialog(user);
        }

    }

    /**
     * Choosing yes resumes the interrupted download through ContinueDownloadClickListener;
     * choosing no just closes the dialog.
     */
    private void showReDownloadFileDialog(final User user) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.redown_prompt), Gravity.CENTER);
        builder.setMessage(String.format(getString(R.string.redown_message),
                user.displayName));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(getString(R.string.yes),
                new ContinueDownloadClickListener(this, user));
        continueDialog = builder.create();
        continueDialog.show();
    }

    @Override
    public void onOneClientDisConnected(User user) {

        mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);

        checkShowWhat();
        // 判断是不是一个都没有连接了
        if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() <= 0) {
            disConnectAll();
            stopService();
        }
    }

    @Override
    public void onDisConnectedServer() {
        if (DataCenter.getInstance().curIsConnected) {
            mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
            DataCenter.getInstance().clearSelectAll();
            checkShowWhat();
            // 跳转到断开连接界面
            startToDisconnect();
            stopService();
        }
    }

    @Override
    public void onGroupAddUser(User user) {
        checkShowWhat();
        connectUserGridViewAdapter.updateList();
    }

    @Override
    protected void onPause() {
        QdasUtil.onPause(this);
        isOnPause = true;
        choose_bar.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onRefuseConnect(User user) {
    }

    @Override
    public void onSendFileCountChanged(int count) {
        DataCenter.getInstance().currentSelectedFileCount = count;
        checkShowWhat();
        selectedbutton.setText(getString(R.string.choosed) + "（" + count
                + "）");
    }

    @Override
    public void onDownFileAdded() {
    }

    @Override
    public void onDownLoadThumbOK(String ip, String imageId, String imagePath) {

    }

    @Override
    public void onDownLoadFailed(String taskId) {

    }

    @Override
    public void onDownLoadOK(String fileId, String imageUrl, String imagePath) {
    }

    @Override
    public void onDownLoadOrSendCountProgress(String ip, String fileId,
                                              String fileName, int type, String objectid) {
    }

    /**
     * Looks up this server's running totals and recomputes the elapsed task time. Once the integer
     * percent reaches 100 (for example 1000 of 1000 bytes), it stamps the completion time and
     * posts the success view two seconds later. After showSuccessView zeroes totalDownloadSize,
     * later callbacks fail the size check and post nothing more.
     */
    @Override
    public void onDownLoadProgress(String serverip, String clientIp,
                                   String fileName, long downloadedSize, long totalSize, long speed) {
        // 这里应该更新全局的状态
        connectUserGridViewAdapter.updateList();
        UserTotalProgress totalProgress = UserCenter.getInstance().userTotalProgressesMap.get(serverip);
        updateTotalProgress();
        if (totalProgress != null && totalProgress.totalDownloadSize > 0) {
            long percent = (totalProgress.currentDownloadSize * 100 / totalProgress.totalDownloadSize);
            if (percent >= 100) {
                totalProgress.completeTaskTime = System.currentTimeMillis();
                Message msg = new Message();
                msg.what = MSG_SHOW_DOWN_PROGRESS;
                msg.obj = totalProgress;
                mHander.sendMessageDelayed(msg, 2000);
            }
        }
    }

    /**
     * Same completion logic as onDownLoadProgress but for outgoing data, reusing the download-size
     * fields of UserTotalProgress; the first call of a transfer also starts the history animation.
     */
    @Override
    public void onSendProgress(String serverip, String ip, String fileName,
                               long downloadSize, long totalSize, long speed) {
        // 这里应该更新全局的状态
        connectUserGridViewAdapter.updateList();
        if (!sendAnimFlag) { //发送文件时展示动画
            historyAnimationDrawable.start();
            sendAnimFlag = true;
        }
        UserTotalProgress totalProgress = UserCenter.getInstance().userTotalProgressesMap.get(serverip);
        updateTotalProgress();
        if (totalProgress != null && totalProgress.totalDownloadSize > 0) {
            long percent = (totalProgress.currentDownloadSize * 100 / totalProgress.totalDownloadSize);
            if (percent >= 100) {
                totalProgress.completeTaskTime = System.currentTimeMillis();
                Message msg = new Message();
                msg.what = MSG_SHOW_SEND_PROGRESS;
                msg.obj = totalProgress;
                mHander.sendMessageDelayed(msg, 2000);
            }
        }
    }

    /**
     * Adds up, in whole seconds, how long each started but unfinished task has been running, and
     * stores the sum in DataCenter.curTaskTime. Example: two open tasks created 30 s and 10 s ago
     * give 40.
     */
    private void updateTotalProgress() {
        long everyTotalSize = 0;
        long everyCurSize = 0;
        long finishTime = 0;
        long curTime = 0;
        for (Map.Entry<String, UserTotalProgress> entry : UserCenter.getInstance().userTotalProgressesMap
                .entrySet()) {
            UserTotalProgress progress = entry.getValue();
            everyTotalSize = everyTotalSize + progress.totalDownloadSize;
            everyCurSize = everyCurSize + progress.currentDownloadSize;
            if (progress.completeTaskTime <= 0 && progress.createTaskTime > 0) {
                //已经完成接收的文件不算在任务时间内
                curTime = curTime + (System.currentTimeMillis() - progress.createTaskTime) / 1000;
            } else {
                finishTime = finishTime + (progress.completeTaskTime - progress.createTaskTime) / 1000;
                //已经完成接收的文件
            }
        }
        DataCenter.getInstance().curTaskTime = curTime;
    }


    /**
     * Runs from mHander on the UI thread. It acts only if the completion time is after the
     * creation time, which also makes repeated messages for the same progress do nothing after the
     * reset below. Duration is whole seconds with a floor of 1: 2500 ms gives 2, 400 ms gives 1.
     * The duration is added to DataCenter.totalTime.
     */
    final void showSuccessView(boolean isDown, UserTotalProgress progress) {
        if (progress.completeTaskTime > progress.createTaskTime) {
            // 显示传输成功
            if (!isDown) {
                // Vibration marks only a finished send; finished downloads show just the toast.
                mVibrator.vibrate(new long[]{50, 160, 120, 250}, -1);
            }
            long timer = progress.completeTaskTime - progress.createTaskTime;
            if (timer > 0) {
                int totalTime = (int) (timer / 1000);
                if (totalTime <= 1) {
                    totalTime = 1;
                }
                DataCenter.getInstance().totalTime += totalTime;

                // Size text is taken before the counters are cleared, since the reset sets
                // totalDownloadSize to 0.
                String size = Utils
                        .sizeToString(progress.totalDownloadSize);

                // Zeroing every field lets the next transfer to this peer start fresh and stops
                // later delayed messages from counting the same transfer twice.
                progress.currentDownloadSize = 0;
                progress.totalDownloadSize = 0;
                progress.createTaskTime=0;
                progress.updateTaskTime=0;
                progress.completeTaskTime=0;
                String displayName = "";
                for (User user : UserCenter.getInstance().userList) {
                    if (user.ipAddr.equals(progress.ip)) {
                        displayName = user.displayName;
                        break;
                    }
                }
                String resultText = String.format(getString(R.string.transferProgressStr), size, totalTime);
                Toast.makeText(getApplicationContext(), resultText, Toast.LENGTH_SHORT).show();
                connectUserGridViewAdapter.updateList();
                // Returns the history icon to its first frame before stopping, so it does not
                // freeze mid-animation.
                historyAnimationDrawable.selectDrawable(0);
                historyAnimationDrawable.stop();
                sendAnimFlag = false;
                DataCenter.getInstance().reloadAllData(9);
            }
        }
    }

    @Override
    public void onReDownloadTaskAdded(List<String> list) {
    }

    @Override
    public void onDownloadDone() {
    }

    /**
     * The server allowed downloading to begin. The animation starts at once, and the first time
     * ever the transfer record page opens.
     */
    @Override
    public void onStartDownLoad() {
        // 服务端通知可以开始下载了
        // 立即出现传输动画
        historyAnimationDrawable.start();
        checkShowWhat();
        SharedPreferences pref = getSharedPreferences("show_recv_view.xml",
                MODE_PRIVATE);

        if (pref.getBoolean("show", true)) {
            pref.edit().putBoolean("show", false).commit();
            //显示传输记录
            FastTransferApplication.getInstance().setShowWhichRecvPage(1);
            // 显示跳转到传输记录页面
            startActivity(new Intent(getApplicationContext(),
                    ReceivedActivity.class));
        }

    }

    @Override
    public void onStartSend() {
        // 对面开始接受文件
        // 立即出现传输动画
        historyAnimationDrawable.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only a client closes its connection here; a server skips that step. The hotspot is destroyed
     * and the peer list cleared before checkShowWhat, so the UI redraws as disconnected. Wi-Fi is
     * then restored to the state saved in onCreate before moving to the disconnect screen.
     */
    final void disConnectAll() {
        if (!DataTransferCenter.getInstance().isServer) {
            // 断开连接
            DataTransferCenter.getInstance().closeClient();
        }

        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        checkShowWhat();
        DataCenter.getInstance().clearSelectAll();

        WifiAPHelper.getInstance().getIWifiAPInstance(MainTabActivity.this).restoreWifiState(null);

        startToDisconnect();
    }

    /**
     * Confirmation before tearing down; back-key exit also reaches this dialog through a simulated
     * click on the disconnect button.
     */
    final void showBreakDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(getString(R.string.breakConnectConfirm));
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.breakConnect),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disConnectAll();
                    }
                });
        builder.show();

    }

    /**
     * Closes any open shortcut or re-download dialog, with failures printed so teardown continues.
     * It also resets the history animation, stops the embedded HTTP server and opens
     * DisconnectActivity.
     */
    private void startToDisconnect() {//断开连接

        try {
            if (continueDialog != null) {
                if (continueDialog.isShowing()) {
                    continueDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 取消动画
        historyAnimationDrawable.selectDrawable(0);
        historyAnimationDrawable.stop();
        sendAnimFlag = false;

        Log.e(TAG, "startToDisconnect 停止HTTPServer");
        NanoHTTPServer.getInstance().stop();


        Intent intent = new Intent();
        intent.setClass(this, DisconnectActivity.class);
        startActivity(intent);
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics: 24 dp at density 3.0
     * gives 72 px.
     */
    private int dipToPix(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int pixValue = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
        return pixValue;
    }

    /**
     * Only the send button uses the activity as its click listener; the UI is refreshed right
     * after the send attempt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_send:
                prepareSendFile();
                checkShowWhat();
                break;
            default:
                break;
        }
    }

    /**
     * 没有选择文件时提示，已连接时发送，未连接时去创建群组
     */
    private void prepareSendFile() {
        if (DataCenter.getInstance().currentSelectedFileCount <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.choose_data_beforesend),
                    Toast.LENGTH_SHORT).show();
        } else if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0) {
            redPoint.setVisibility(View.VISIBLE);
            DataCenter.getInstance().showRedPoint = true;
            onSendFileClicked();
            DataTransferCenter.getInstance().startSendFileList();
            historyAnimationDrawable.start();
            SharedPreferences pref = getSharedPreferences("show_recv_view.xml",
                    MODE_PRIVATE);

            if (pref.getBoolean("show", true)) {
                pref.edit().putBoolean("show", false).commit();
                //显示传输记录
                FastTransferApplication.getInstance().setShowWhichRecvPage(1);
                startActivity(new Intent(getApplicationContext(),
                        ReceivedActivity.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(),
                    CreateGroupActivity.class));
        }
    }

    /**
     * Turns a scanned QR payload into ApShareCircleInfo for ConnectingActivity. t picks the branch
     * and s is the network name decoded for user name and icon. p is the share key, and NO_PASSWD
     * sets none. P2P names go through the direct-name decoder and fall back to the raw s. An
     * unrecognised t leaves the info null, yet ConnectingActivity still starts.
     */
    private void toConnectWifi(QrInfo qrInfo) {
        Log.i(TAG, "Start toConnectWifi t:" + qrInfo.t + " s:" + qrInfo.s + " p:" + qrInfo.p);
        ApShareCircleInfo apShareCircleInfo = null;
        SSIDInfo sSIDInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s);
        SettingCenter.getInstance().setWifiDirect(false);
        if (qrInfo.t.equals("P2P")) {
            SSIDInfo sSIDInfo2 = WifiSSIDNameCodec.getInstance().decodeDirectName(qrInfo.s);
            String displayname = qrInfo.s;
            if (sSIDInfo2 != null) {
                displayname = (sSIDInfo2.userName != null) ? sSIDInfo2.userName : qrInfo.s;
            }
            apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(displayname, 20, 3);
            apShareCircleInfo.shareKey = qrInfo.p;
            apShareCircleInfo.secretType = 20;
            apShareCircleInfo.SSID = qrInfo.s;
            if (sSIDInfo2 != null) {
                apShareCircleInfo.userIcon = sSIDInfo2.icon;
            }
        } else if (qrInfo.t.equals("WPA")) {
            // These branches need decodeWifiApName to return non-null; if it does not, the
            // NullPointerException reaches the catch in onActivityResult, which shows the QR error
            // toast.
            apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(sSIDInfo.userName, 19, 3);
            apShareCircleInfo.shareKey = qrInfo.p;
            apShareCircleInfo.secretType = 19;
            apShareCircleInfo.SSID = qrInfo.s;
            apShareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s).icon;
        } else if (qrInfo.t.equals("WEP")) {
            apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(sSIDInfo.userName, 18, 3);
            apShareCircleInfo.shareKey = qrInfo.p;
            apShareCircleInfo.secretType = 18;
            apShareCircleInfo.SSID = qrInfo.s;
            apShareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s).icon;
        } else if (qrInfo.t.equals("NO_PASSWD")) {
            apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(sSIDInfo.userName, 17, 3);
            apShareCircleInfo.secretType = 17;
            apShareCircleInfo.SSID = qrInfo.s;
            apShareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s).icon;
        }
        DataCenter.getInstance().apShareCircleInfo = apShareCircleInfo;
        Intent intent = new Intent(this, ConnectingActivity.class);
        intent.putExtra("type", "ap_connect");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key is always consumed and routed through exit, so the default finish on back never
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no peers, the first back press shows a toast and arms isExit for two seconds; a second
     * press in that window unregisters the receiver if still held, finishes and kills the process.
     * With peers connected, back opens the disconnect confirmation instead.
     */
    private void exit() {
        if (!isExit) {
            if (UserCenter.getInstance().userList == null
                    || UserCenter.getInstance().userList.size() <= 0) {
                isExit = true;
                Toast.makeText(getApplicationContext(), getString(R.string.exitApp),
                        Toast.LENGTH_SHORT).show();
                mHander.sendEmptyMessageDelayed(MSG_EXIT_DELAYED, 2000);
            } else {
                isExit = false;
                breakConnectButton.performClick(); // 自动断开连接
            }
        } else {
            Log.e("Feichuan", "exit application");

            if (completeReceiver != null) {
                unregisterReceiver(completeReceiver);
                completeReceiver = null;
            }
            finish();
            System.exit(0);
        }
    }

    public void decodeQRcode() {

        doConnect();
    }

    /**
     * Prepares an open, 2.4 GHz hotspot description named after the device model and closes any
     * running hotspot before opening the scanner. The scan result returns through onActivityResult
     * under REQUEST_CODE_SCAN.
     */
    private void doConnect() {
        ApShareCircleInfo apShareCircleInfo = ApShareCircleInfo
                .createApShareCircleInfo(Build.MODEL,
                        17,
                        3);
        apShareCircleInfo.androidId = OSUtils
                .getSystemID(this);
        apShareCircleInfo.is5GHzWifi = false;
        apShareCircleInfo.isEncodeWifi = false;
        apShareCircleInfo.shareKey = null;

        IWifiAP wifiAP = WifiAPHelper.getInstance()
                .getIWifiAPInstance(getApplicationContext());
        wifiAP.initApShareCircleInfo(apShareCircleInfo);
        wifiAP.closeAP();

        // 扫描的页面
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Shows the capture error message with a single confirm button; the dialog is kept in
     * alertDialog.
     */
    private void displayFrameworkBugMessageAndExit() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.capture_exception));
        builder.setPositiveButton(R.string.confirm, null);
        builder.setOnCancelListener(null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 判断是否可以通过二维码来搜索群组，如果不能GPS弹出确认框
     */
    final void goSearchGroupByQR() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isOPen()) {
                // 用zxing 方式搜索
                decodeQRcode();
            } else {
                showGPSOpenDialog(GPS_RESULT_CODE_QR);
            }
        } else {
            // 用zxing 方式搜索
            decodeQRcode();
        }

    }

    private static final int GPS_RESULT_CODE_QR = 36001;

    /**
     * 判断是否可以通过摇一摇来搜索群组，如果不能GPS弹出确认框
     */
    final void goSearchGroupBySH() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isOPen()) {
                Intent intent = new Intent(getApplicationContext(),
                        JionGroupActivity.class);
                startActivity(intent);// 加入群组界面
            } else {
                showGPSOpenDialog(GPS_RESULT_CODE_SH);
            }
        } else {
            Intent intent = new Intent(getApplicationContext(),
                    JionGroupActivity.class);
            startActivity(intent);// 加入群组界面
        }
    }

    private static final int GPS_RESULT_CODE_SH = 36002;

    /**
     * True when either the GPS or the network location provider is enabled; any exception while
     * asking leaves the result false.
     */
    public boolean isOPen() {
        boolean result = false;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean netWork = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || netWork) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * resultCode is the request code that brings control back to the matching goSearchGroupBy
     * method after the settings screen closes.
     */
    private void showGPSOpenDialog(final int resultCode) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt), Gravity.CENTER);
        builder.setMessage(getString(R.string.wifiMessage));
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.goOpenAp),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(
                                new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                resultCode);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Scanner results are parsed with Gson into QrInfo and passed to toConnectWifi. Bad JSON and
     * errors inside toConnectWifi both end in the same error toast. The two location codes ignore
     * resultCode, so returning from settings by any means re-runs the check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (!TextUtils.isEmpty(content)) {
                    QrInfo qrInfo;
                    try {
                        Gson gson = new Gson();
                        qrInfo = gson.fromJson(content, QrInfo.class);
                        toConnectWifi(qrInfo);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.qr_err_msg), Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }
        } else if (requestCode == GPS_RESULT_CODE_QR) {
            goSearchGroupByQR();
        } else if (requestCode == GPS_RESULT_CODE_SH) {
            goSearchGroupBySH();
        }
    }

    /**
     * Backs the connected-users grid with a snapshot list that updateList rebuilds from
     * UserCenter. The adapter keeps the activity reference for its click listener.
     */
    static class ConnectUserGridViewAdapter extends BaseAdapter {
        final MainTabActivity activity;
        private Context mContext;
        private List<User> users = new ArrayList<>();

        public ConnectUserGridViewAdapter(MainTabActivity mainTabActivity, Context context) {
            super();
            this.activity = mainTabActivity;
            this.mContext = context;
        }

        public int getCount() {
            return this.users != null ? this.users.size() : 0;
        }

        public Object getItem(int position) {
            return this.users == null ? null : this.users.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        // The local user comes first, followed by the connected users
        final void updateList() {
            this.users.clear();
            this.users.add(UserCenter.getInstance().getSelf());
            this.users.addAll(UserCenter.getInstance().userList);
            notifyDataSetChanged();
        }

        /**
         * Reuses row views through a ViewHolder tag. When the snapshot holds only the local user,
         * nothing is bound and the row keeps whatever it showed before. The first slot shows the
         * owner badge when this device owns the group. The donut resets to 0 before binding so a
         * recycled view never shows another user's progress.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ConnectUserGridViewAdapter.ViewHolder vh;
            if (convertView == null) {
                vh = new ConnectUserGridViewAdapter.ViewHolder(this);
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.connect_user_grid_view_adapter_040064, null);
                vh.image = (ImageView) convertView.findViewById(R.id.group_user_grid_item_icon_image);
                vh.group_owner = (ImageView) convertView.findViewById(R.id.group_owner);
                vh.donutProgress = (DonutProgress) convertView.findViewById(R.id.donutProgress);
                convertView.setTag(vh);
            } else {
                vh = (ConnectUserGridViewAdapter.ViewHolder) convertView.getTag();
            }
            List<User> convertUsers = this.users;
            if (!(convertUsers == null || convertUsers.size() <= 1)) {
                User user = convertUsers.get(position);
                if (user != null) {
                    if (vh.image != null) {
                        vh.image.setImageResource(ViewUtil.getUserImageResId(user.userIcon));
                    }
                    if (position == 0 && DataCenter.getInstance().isGroupOwner) {
                        vh.group_owner.setVisibility(View.VISIBLE);
                        // A recycled view may keep this listener at another position, which is why
                        // IconClickListener checks the position and owner flag again before
                        // acting.
                        vh.image.setOnClickListener(new ConnectUserGridViewAdapter.IconClickListener(this, position));
                    } else {
                        vh.group_owner.setVisibility(View.GONE);
                    }
                    UserTotalProgress totalProgress = UserCenter.getInstance().userTotalProgressesMap.get(user.ipAddr);
                    vh.donutProgress.setDonut_progress("0");
                    if (totalProgress == null || totalProgress.currentDownloadSize <= 0 || totalProgress.totalDownloadSize <= 0) {
                        vh.donutProgress.setVisibility(View.GONE);
                    } else {
                        vh.donutProgress.setVisibility(View.VISIBLE);
                        // Integer percent of the peer's running transfer: 300 of 1200 bytes shows
                        // 25.
                        vh.donutProgress.setDonut_progress("" + (int) ((totalProgress.currentDownloadSize * 100) / totalProgress.totalDownloadSize));
                    }
                }
            }
            return convertView;
        }

        static class ViewHolder {
            final ConnectUserGridViewAdapter adapter;
            DonutProgress donutProgress;
            ImageView group_owner;
            ImageView image;

            ViewHolder(ConnectUserGridViewAdapter adapter) {
                this.adapter = adapter;
            }
        }

        /**
         * Opens the group view with custom transitions, but only for the first grid slot while
         * this device owns the group.
         */
        static class IconClickListener implements View.OnClickListener {
            final ConnectUserGridViewAdapter adapter;
            final int position;

            IconClickListener(ConnectUserGridViewAdapter adapter, int i) {
                this.adapter = adapter;
                this.position = i;
            }

            public void onClick(View v) {
                if (this.position == 0 && DataCenter.getInstance().isGroupOwner) {
                    adapter.activity.startActivity(new Intent(adapter.activity, ShowGroupActivity.class));
                    adapter.activity.overridePendingTransition(R.anim.main_tab_activity_050031, R.anim.main_tab_activity_050033);
                }
            }
        }
    }

    /**
     * On a completed download, looks for the downloaded package under the app's external downloads
     * folder: a fixed file name first, then one built from the app name. It then starts the
     * package installer if the finished download id matches the one recorded for the self-update.
     * Installer failures are only logged.
     */
    static class DownLoadCompleteReceiver extends BroadcastReceiver {
        final MainTabActivity activity;

        DownLoadCompleteReceiver(MainTabActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                long reference = intent.getLongExtra("extra_download_id", -1);
                DownloadManager dManager = (DownloadManager) context.getSystemService("download");
                Uri uri = dManager.getUriForDownloadedFile(reference);
                File sdcardPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/360feichuan.apk");
                if (!sdcardPath.exists()) {
                    sdcardPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + activity.getString(R.string.app_name) + ".apk");
                }
                uri = Uri.parse("file://" + sdcardPath.getAbsolutePath());
                // Only install the update that this app itself started downloading
                if (reference == DataCenter.getInstance().downSelfId) {
                    try {
                        Intent installIntent = new Intent("android.intent.action.VIEW");
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        context.startActivity(installIntent);
                        // Unregistering after the installer starts stops later completions from
                        // reaching this receiver; clearing the field keeps exit from unregistering
                        // it again.
                        activity.unregisterReceiver(activity.completeReceiver);
                        activity.completeReceiver = null;
                    } catch (Exception e) {
                        Log.e("MainTabActivity", "安装更新失败");
                    }
                }
            }
        }
    }

    /**
     * 适配MainTabActivity右下角的浮空菜单中的ImageButton类型
     */
    static class FloatImageButtonAdapter extends MenuAdapter
    {
    	/**
    	 * Builds each floating-menu entry from the layout and item list and tags the button with
    	 * its index. A single click handler then maps the tag back to the item id. onMenuItemClick
    	 * offers the same three actions keyed directly by view id.
    	 */
    	final MainTabActivity activity;
    	List<FloatMenuItem> menuItemList;

    	public FloatImageButtonAdapter(MainTabActivity activity, List<FloatMenuItem> menuItemList)
    	{
    		this.activity = activity;
    		this.menuItemList = menuItemList;
    	}

    	@Override
    	public int getCount()
    	{
    		return menuItemList.size();
    	}

	
    	@Override
    	public int getItemId(int position)
    	{
    		return menuItemList.get(position).getId();
    	}

    	@Override
    	public View getMenuItem(int i)
    	{
    		View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.float_menu_imgbutton, null);

    		TextView text = (TextView) view.findViewById(R.id.menu_text);
    		ImageButton button = (ImageButton) view.findViewById(R.id.menu_button);
    		button.setOnClickListener(new View.OnClickListener()
    		{

    			@Override
    			public void onClick(View v)
    			{
    				// The tag is set below, before the view is returned, so it is always present
    				// when a click arrives.
    				int clickIndex = (Integer)v.getTag();
    				switch (menuItemList.get(clickIndex).getId())
    				{
    					case R.id.menu_item_create_group:
    						activity.mFloatMenu.hideFloatMenu();
						
    						// The accumulated transfer time resets as soon as create-group is
    						// tapped, even if the VPN check then stops the action.
    						DataCenter.getInstance().totalTime = 0;
    						// Creating or joining a group is refused while a VPN is active; the
    						// user sees a toast and the menu is already closed.
    						if(Utils.isVpnUsed())
    						{
    							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
    							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
    							return ;
    						}
    						activity.startActivity(new Intent(activity.getApplicationContext(), CreateGroupActivity.class));
    						break;
    					case R.id.menu_item_sys_share:
    						activity.mFloatMenu.hideFloatMenu();
    						if(Utils.isVpnUsed())
    						{
    							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
    							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
    							return ;
    						}
    						activity.goSearchGroupBySH();// 发送界面搜索附近群组
    						break;
    					case R.id.menu_item_sys_share_stop:
    						activity.mFloatMenu.hideFloatMenu();//底部浮动菜单
    						Intent introIntent = new Intent();
    						introIntent.setClass(activity, ShareInstallActivity.class);
    						activity.startActivity(introIntent);
    						break;
    				}
    			}
    		});
    		FloatMenuItem item = menuItemList.get(i);
    		button.setTag(i);//记录当前button的序号
    		text.setText(item.getMenuText());
    		button.setImageResource(item.getImageRes());
    		button.setBackgroundResource(item.getImageBg());

    		return view;
    	}

    	@Override
    	public View.OnClickListener onMenuItemClick(final int viewId)
    	{
    		return new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				switch (viewId)
    				{
    					case R.id.menu_item_create_group:
    						activity.mFloatMenu.hideFloatMenu();
						
    						DataCenter.getInstance().totalTime = 0;
    						if(Utils.isVpnUsed())
    						{
    							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
    							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
    							return ;
    						}
    						activity.startActivity(new Intent(activity.getApplicationContext(), CreateGroupActivity.class));
    						break;
    					case R.id.menu_item_sys_share:
    						activity.mFloatMenu.hideFloatMenu();//底部浮动菜单
    						if(Utils.isVpnUsed())
    						{
    							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hot_point_toast_vpn_listening), Toast.LENGTH_SHORT).show();
    							Log.e("[isVpnUsed]", "[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
    							return ;
    						}
    						activity.goSearchGroupBySH();// 发送界面搜索附近群组
    						break;
    					case R.id.menu_item_sys_share_stop:
    						activity.mFloatMenu.hideFloatMenu();//底部浮动菜单
    						Intent introIntent = new Intent();
    						introIntent.setClass(activity, ShareInstallActivity.class);
    						activity.startActivity(introIntent);
    						break;
    				}
    			}
    		};
    	}

    }

    /**
     * 每个Fragment对应一个页面
     */
    static class TestAdapter extends FragmentPagerAdapter
    {
    	final MainTabActivity activity;

    	public TestAdapter(MainTabActivity activity, FragmentManager fm)
    	{
    		super(fm);
    		this.activity = activity;
    	}

    	@Override
    	public Fragment getItem(int i)
    	{
    		Fragment fragment = null;
    		if (i == 0)
    		{
    			fragment = new AppFragment();
    		}
    		else if(i == 1)
    		{
    			fragment = new ImageFragment2();
    		}
    		else if(i == 2)
    		{
    			fragment = new VideoFragment();
    		}
    		else if(i == 3)
    		{
    			fragment = new MusicFragment();
    		}
    		else if(i == 4)
    		{
    			activity.fileFragment = new FileFragment();
    			fragment = activity.fileFragment;
    		}
		
    		return fragment;
    	}

    	@Override
    	public CharSequence getPageTitle(int position)
    	{
    		return activity.mTabList.get(position);//页面标题
    	}

    	@Override
    	public int getCount()
    	{
    		return activity.mTabList.size();//页面数量
    	}
    }

    static class UpdateResultListener implements UpdateRequest.IHandleUpdateResultListener {
        final MainTabActivity activity;

        UpdateResultListener(MainTabActivity activity) {
            this.activity = activity;
        }

        /**
         * Reads the update description from MdlStr, which must have more than two keys. A false
         * "update" ends the check, clearing DataCenter.hasNewVersion. Each required key is checked
         * in turn and the first missing one is logged before stopping. A server versionCode above
         * the installed one either fills a SoftItem when silenceUpdate is set, or flags
         * hasNewVersion and opens UpdateSelfActivity with the details. Installed 40 against server
         * 41 proceeds; 41 against 41 does nothing.
         */
        public void onResult(String UpdateResultStr, String MdlStr) {
            try {
                Log.e("MainTabActivity", MdlStr);
                JSONObject object = new JSONObject(MdlStr);
                if (object != null && object.length() > 2) {
                    if (object.has("update")) {
                        boolean hasNewVersion = object.getBoolean("update");
                        // A local test file forces the update check to proceed
                        File f = new File("/data/data/com.qihoo360.feichuan/files/updateTest.xml");
                        if (f.exists()) {
                            Log.i("MainTabActivity", "file=" + f.getAbsolutePath());
                        } else if (!hasNewVersion) {
                            DataCenter.getInstance().hasNewVersion = false;
                            Log.i("MainTabActivity", "[json][update][false]");
                            return;
                        }
                        if (object.has("apkUrl")) {
                            String downUrl = object.getString("apkUrl");
                            if (object.has("versionCode")) {
                                int versionCode = object.getInt("versionCode");
                                if (object.has("versionName")) {
                                    String versionName = object.getString("versionName");
                                    if (object.has("appSize")) {
                                        long fileSize = object.getLong("appSize");
                                        if (object.has("updateLog")) {
                                            String updateLog = object.getString("updateLog");
                                            // These two logs and md5 are read without has checks;
                                            // if any is absent getString throws JSONException,
                                            // which the outer catch logs, so nothing further
                                            // happens.
                                            String updateLogEng = object.getString("updateLogEng");
                                            String updateLogTW = object.getString("updateLogTW");
                                            String flashIconUrl;
                                            String appName;
                                            if (object.has("silenceUpdate")) {
                                                boolean silenceUpdate = object.getBoolean("silenceUpdate");
                                                if (object.has("appName")) {
                                                    appName = object.getString("appName");
                                                } else {
                                                    appName = "";
                                                    Log.e("MainTabActivity", "[json][Not Have][apkName]");
                                                }
                                                if (object.has("apkIconUrl")) {
                                                    flashIconUrl = object.getString("apkIconUrl");
                                                    int mVersionCode = Utils.getAppVersionInfor(activity).versionCode;
                                                    Log.i("MainTabActivity", "[MyVersionCode]" + mVersionCode);
                                                    String appMd5 = object.getString("md5");
                                                    if (silenceUpdate && mVersionCode < versionCode) {
                                                        SoftItem item = new SoftItem();
                                                        item.appdownurl = downUrl;
                                                        item.versionCode = "" + versionCode;
                                                        item.versionName = versionName;
                                                        item.appMd5 = appMd5;
                                                        item.fileSize = fileSize;
                                                        item.pkgname = TransferApplication.getInstance().getPackageName();
                                                        item.title = appName;
                                                        item.flashIconUrl = flashIconUrl;
                                                        if (TextUtils.isEmpty(item.title)) {
                                                            item.title = activity.getString(R.string.app_name);
                                                        }
                                                    } else if (mVersionCode < versionCode) {
                                                        DataCenter.getInstance().hasNewVersion = true;
                                                        Intent intent = new Intent();
                                                        intent.setClass(activity, UpdateSelfActivity.class);
                                                        intent.putExtra("versionCode", "" + versionCode);
                                                        intent.putExtra("versionName", versionName);
                                                        intent.putExtra("fileSize", fileSize);
                                                        intent.putExtra("updateLog", updateLog);
                                                        intent.putExtra("updateLogEng", updateLogEng);
                                                        intent.putExtra("updateLogTW", updateLogTW);
                                                        intent.putExtra("downUrl", downUrl);
                                                        intent.putExtra("appMd5", appMd5);
                                                        intent.putExtra("appName", appName);
                                                        intent.putExtra("apkIconUrl", flashIconUrl);
                                                        activity.startActivity(intent);
                                                    }
                                                } else {
                                                    Log.e("MainTabActivity", "[json][Not Have][apkIconUrl]");
                                                }
                                            } else {
                                                Log.e("MainTabActivity", "[json][Not Have][silenceUpdate]");
                                            }
                                        } else {
                                            Log.e("MainTabActivity", "[json][Not Have][updateLog]");
                                        }
                                    } else {
                                        Log.e("MainTabActivity", "[json][Not Have][appSize]");
                                    }
                                } else {
                                    Log.e("MainTabActivity", "[json][Not Have][versionName]");
                                }
                            } else {
                                Log.e("MainTabActivity", "[json][Not Have][versionCode]");
                            }
                        } else {
                            Log.e("MainTabActivity", "[json][Not Have][apkUrl]");
                        }
                    } else {
                        Log.e("MainTabActivity", "[json][Not Have][update]");
                    }
                }
            } catch (Exception e) {
                Log.e("MainTabActivity", "[Result][Exception]" + e);
            }
        }
    }

    /**
     * Each start cancels any pending clear and reschedules it 700 ms later, so rapid item taps
     * keep only one cleanup pending. At the end the copy is hidden but stays attached until that
     * cleanup removes the last child.
     */
    static class SendAnimHideListener implements Animation.AnimationListener {
        final MainTabActivity activity;
        final ImageView img;

        SendAnimHideListener(MainTabActivity activity, ImageView imageView) {
            this.activity = activity;
            this.img = imageView;
        }

        public void onAnimationStart(Animation animation) {
            activity.mHander.removeCallbacks(activity.mClearImageRunnable);
            activity.mHander.postDelayed(activity.mClearImageRunnable, 700);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            this.img.setVisibility(View.GONE);
        }
    }

    /**
     * Like SendAnimHideListener, but the end callback removes its own icon from the container
     * directly; removing a view that is already gone does nothing.
     */
    static class SendAnimRemoveListener implements Animation.AnimationListener {
        final MainTabActivity activity;
        final ImageView img;

        SendAnimRemoveListener(MainTabActivity activity, ImageView imageView) {
            this.activity = activity;
            this.img = imageView;
        }

        public void onAnimationStart(Animation animation) {
            activity.mHander.removeCallbacks(activity.mClearImageRunnable);
            activity.mHander.postDelayed(activity.mClearImageRunnable, 700);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            activity.mContainer.removeView(this.img);
        }
    }

    /**
     * Logs the peer's id and name, then asks DataTransferCenter to continue the interrupted
     * download for that user with a null second argument.
     */
    static class ContinueDownloadClickListener implements android.content.DialogInterface.OnClickListener {
        final MainTabActivity activity;
        final User user;

        ContinueDownloadClickListener(MainTabActivity activity, User user) {
            this.activity = activity;
            this.user = user;
        }

        public void onClick(DialogInterface dialog, int which) {
            Log.i("MainTabActivity", "continueDownload " + this.user.userId + " " + this.user.userName);
            DataTransferCenter.getInstance().continueDownload(this.user, null);
        }
    }
}
