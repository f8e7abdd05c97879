/*
 * Sets up the app process. onCreate first sets the mode flags and gives each non-main process its
 * own WebView data directory. Only when isHadWritePre allows, it then starts analytics, the
 * recommended-app list, the store download SDK, a background load of the local user record
 * followed by main-thread data reloads, and a recycle thread. The instance is published through
 * sInstance so that static helpers and other classes reach it. Many public fields and flag
 * accessors hold state that screens read and write. Every getInstance-based helper needs onCreate
 * to have run first.
 */
package com.qihoo360.transfer;

import android.app.Application;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.crashhandler.CrashHandler;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.DBOperator;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferApplication extends FastTransferApplication {
    private static final String TAG="TransferApplication";
    private static TransferApplication sInstance;
    /**
     * Starts true, but initVars overwrites it from Utils.isRWMode before isHadWritePre reads it.
     */
    private static boolean isRWVersion = true;
    public static Application mContext;
    /**
     * Reset to 0 by initVars on every process start.
     */
    public static int mErrorIndex = 0;

    public static final String AUTO_INSTALL = "autoinstll";
    public String IS_AUTO_INSTALL = "";
    public static boolean isStartMainActivity = false;
    public boolean curIsServer = false;

    public static boolean isCloseAd = true;
    public static boolean mIsOld;

    public boolean isSmsMayPermission = true;

    public WifiManager.LocalOnlyHotspotReservation mReservation = null;


    public long earsetime;
    public Map<String, Integer> installWaitTasks = new HashMap<>();
    public Map<String,String> installAppMap = new HashMap<>();
    /**
     * Boxed flags. Passing null to a setter makes the boolean getters below throw
     * NullPointerException when they unbox it.
     */
    private Boolean isDeleteSDCardTaskRun = false;
    private Boolean isWipeTaskRun = false;

    /**
     * Whether recommended apps are shown beside the received ones (read by ReceiveSoftActivity).
     */
    public static boolean mIsNeedAdApp = true;

    /**
     * The recommended-app list that DotStubHelper loads, read through this name by
     * ReceiveSoftActivity. It follows DotStubHelper's current list.
     */
    public static final List<DownInfo> mDownInfoList = new AbstractList<DownInfo>() {
        // Each call fetches DotStubHelper's list anew, so the view follows reloads without
        // copying. It is read-only, because AbstractList's add, set and remove throw
        // UnsupportedOperationException.
        @Override
        public DownInfo get(int index) {
            return DotStubHelper.get().getDownInfoList().get(index);
        }

        @Override
        public int size() {
            return DotStubHelper.get().getDownInfoList().size();
        }
    };

    /**
     * One recommended app of that list.
     */
    public static class DownInfo {
        public String fileId;
        public String pkgName;
        public String downUrl;
        public String fileName;
        public String businessCP;
        public String filePath;
        public long fileSize;
        public long currentSize;
        public int status = 0;
        public int versionCode;
        public String versionName;
        public String iconUrl;
        public String note;
        public String speed;// 速度
        public String showName;

    }
    
    /**
     * Returns null until onCreate has reached initVars.
     */
    public static TransferApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before isHadWritePre below, because it sets isRWVersion, which that check
        // reads.
        initVars();
        fixWebViewDataDirectory();
        LoggerHelper.get().initLogAppender(this, "transferlog", 0L);
        // When this is false, analytics, the app list, the download SDK, the data load and the
        // recycle thread are all skipped for this process.
        if (isHadWritePre()) {
            ReaperHelper.get().init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
            // The recommended-app list is requested only after analytics reports success.
            QdasHelper.get().initQdas(new QdasHelper.Callback() {
                @Override
                public void onSuccess() {
                    DotStubHelper.get().loadAppList(TransferApplication.this);
                }
            });
            // dotStubInit is called right away, while loadAppList waits for the analytics
            // callback, so the two are not ordered against each other.
            DotStubHelper.get().dotStubInit(this);
            initDownloadSdk();
            startLoadAllBusinessCardTask();
            new RecycleThread(this).start();
        }
        // The image loader and the crash handler are set up whether or not the gate above passed.
        ImageLoaderHelper.get().doInitImageLoader(this);
        initCrashHandler();
        // Assigned last, so mContext is still null during the earlier steps of onCreate.
        mContext = this;
    }

    private void initVars() {
        mErrorIndex = 0;
        sInstance = this;
        isRWVersion = Utils.isRWMode();
        // Analytics stays on only in LC mode.
        if (!Utils.isLCMode()) {
            QdasUtil.qdasEnable = false;//非LC模式时，不使用LC
        }

        // The forced safe dialog overrides both flags. For example, a non-RW build with the forced
        // dialog becomes RW with analytics off, so the prompt-status check in isHadWritePre
        // applies.
        if (Utils.isForceShowSafeDialog()) {
            isRWVersion = true;
            QdasUtil.qdasEnable = false;
        }

    }

    public boolean isHadWritePre() {
        // Returns true unless the build is RW and OSUtils.is360OS() holds. In that case it depends
        // on the stored prompt status: 0 gives false, any other value gives true.
        if (!isRWVersion) {
            return true;//非RW版本时
        }
        if (!OSUtils.is360OS()) {
            return true;//非360OS时
        }
        return GlobalPreference.get().getPromptStatus(this) != 0;
    }
    

    private void initCrashHandler() {
        CrashHandler.getInstance().init(this);
    }

    private void fixWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // WebView needs a separate data directory in each process, and the suffix has to be
            // set before that process first uses WebView.
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                // This is a separate process
                // Separate out the webview data directories to prevent conflict
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public void initApplicationData() {
        String id = OSUtils.getUUID(this);
        // The stored user is keyed by the device UUID. A missing record means a first run, so a
        // fresh user is built and saved.
        User user = DataCenter.getInstance().getDbOperator().getUserInfo(id);
        if (user == null) {
            UserCenter.getInstance().initUser(this);
            DBOperator.getInstance(this).updateOrSaveUserInfo(UserCenter.getInstance().getSelf());
        } else {
            // The HTTP port is refreshed in memory on every start, but it is written to the
            // database only when the version branch below saves the user.
            user.httpPort = "" + AppEnv.HTTP_PORT;
            int versionCode = OSUtils.getVersionCode(this);
            // Expects the stored versionCode to be a decimal integer string. For example, with
            // stored "40" and installed 41, the name and code are updated and saved.
            if (versionCode > Integer.parseInt(user.versionCode)) {
                user.versionName = OSUtils.getVersionName(this);
                user.versionCode = "" + OSUtils.getVersionCode(this);
                DBOperator.getInstance(this).updateOrSaveUserInfo(user);
            }
            UserCenter.getInstance().setSelf(user);
        }
        Log.i("MODEL", "MODEL = " + Build.MODEL);
        Log.i("UserInfo", UserCenter.getInstance().getSelf().toString());
        // Wi-Fi Direct is only switched on here, never off.
        if (DirectUtils.isVersion7()) {
            SettingCenter.getInstance().setWifiDirect(true);
        }

        // Resets the stored state of the file records each time this runs.
        DataCenter.getInstance().getDbOperator().initAllFileInfoState();
    }

    public void startLoadAllBusinessCardTask() {
        // The database work runs off the main thread. The reloads are posted to the main looper
        // only after initApplicationData returns, so they always see the user that it set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initApplicationData();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startLoadAllData();
                    }
                });
            }
        }).start();
        // This is logged as soon as the thread is started, before any loading has finished.
        Log.e("Task", "[startLoadAllBusinessCardTask][start load data]");
    }

    public void startLoadAllData() {
        // DataCenter codes: 1 apps, 9 images, video and audio, 5 contacts, SMS and call log.
        DataCenter.getInstance().reloadAllData(1);
        DataCenter.getInstance().reloadAllData(9);
        DataCenter.getInstance().reloadAllData(5);
    }

    public void setDeleteSDCardTaskRun(Boolean running) {
        isDeleteSDCardTaskRun = running;
    }

    public Boolean isDeleteSDCardTaskRun() {
        return isDeleteSDCardTaskRun;
    }

    public void setWipeTaskRun(Boolean running) {
        isWipeTaskRun = running;
    }

    public Boolean isWipeTaskRun() {
        return isWipeTaskRun;
    }

    // ---- 旧版界面（MainTabActivity、发送/接收/恢复各界面及其NIO传输）读写的成员 ----


    /** Set by DownloadSuccessObserver once the store SDK's download module is ready. */
    boolean sdkInstalled = false;
    private int downloadSdkInitCount = 0;

    /**
     * Starts the app-store download SDK. While its download module is not ready, it tries again
     * through DownloadInitTask after 10 s, at most 3 times in all.
     */
    void initDownloadSdk() {
        // Once the module is ready, later calls, including retries that are still queued, return
        // here without doing anything.
        if (sdkInstalled) {
            return;
        }
        cn.dorrorex.appstore.open.SDKManager.init(this);
        cn.dorrorex.appstore.open.SDKManager sdk = cn.dorrorex.appstore.open.SDKManager.getInstance();
        if (sdk.isInstalled()) {
            sdkInstalled = true;
            return;
        }
        // The observer is registered only on the first call, so retries never add duplicate
        // listeners.
        if (downloadSdkInitCount == 0) {
            sdk.eventCenter.addObserver(cn.dorrorex.appstore.open.event.EventConstrants.STRONG_MOD_DOWNLOADED,
                    new DownloadSuccessObserver(this));
        }
        downloadSdkInitCount++;
        // Trace: the first call takes the count to 1 and schedules a retry, the second takes it to
        // 2 and schedules again, and the third reaches 3 and stops, so init runs at most 3 times.
        if (downloadSdkInitCount < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(new DownloadInitTask(this), 10000L);
        }
    }

    /** 本机设备标识（近场传输账户名） */
    public static String deviceId = java.util.UUID.randomUUID().toString();
    public static boolean rtlLayout = false;
    public static int defaultMode = 0;
    public static int analyticsMode = 0;
    public static boolean autoStart = false;
    public static boolean autoUpdate = false;
    public static boolean confirmBeforeSend = false;
    public static boolean isSeparatedApp = false;
    public static boolean liteMode = false;
    public static boolean sReverseTransition = false;
    public static boolean slideLeft = false;
    public static boolean useSlideAnimation = false;

    public String versionName;
    public String deviceName;
    public String token;
    public String secondaryToken;
    public String pushToken;
    public String savedNickName;
    public String userAgent = "transfer_user_agent";
    public long apkTransferSize;
    public long lastActiveTime;
    public long startTime;
    public boolean downloading;
    public boolean forceUpdate;
    public boolean hasPermission;
    public boolean lowRamDevice;
    public boolean networkReady;
    public boolean notificationOn;
    public boolean peerCompatible;
    public boolean pendingSync;
    public boolean registered;
    public boolean scanning;
    public boolean searchEnabled;
    public boolean sendApps;
    public boolean showHints;
    public boolean tipEnabled;
    public boolean transferring;
    public boolean uploading;
    public boolean verbose;
    public boolean wallpaperHidden;
    public boolean wifiOnly;
    public boolean isTransferOnFast;
    public boolean dirty;
    public Map<String, Integer> pendingItems = new HashMap<>();
    public Map<String, Integer> installingApps = new HashMap<>();
    /**
     * Boxed. A null set here is returned as null by getDownloadReady.
     */
    private Boolean downloadReady = false;

    /**
     * These three accessors do the same thing and throw NullPointerException if called before
     * onCreate has set sInstance.
     */
    public static android.content.pm.PackageManager cachedPackageManager() {
        return getInstance().getPackageManager();
    }

    public static android.content.pm.PackageManager getCachedPackageManager() {
        return getInstance().getPackageManager();
    }

    public static android.content.pm.PackageManager getPkgManager() {
        return getInstance().getPackageManager();
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public boolean isTransferring() {
        return transferring;
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    public void setTransferring() {
        transferring = true;
    }

    /** 重新加载本机数据 */
    public void startLoading() {
        startLoadAllData();
    }

    public void startLoadAllBusinesscardTask() {
        startLoadAllBusinessCardTask();
    }

    public void setIsDeleteSDCardTaskRun(boolean running) {
        setDeleteSDCardTaskRun(running);
    }

    public boolean getIsDeleteSDCardTaskRun() {
        return isDeleteSDCardTaskRun();
    }

    public void setIsWipeTaskRun(boolean running) {
        setWipeTaskRun(running);
    }

    public boolean getIsWipeTaskRun() {
        return isWipeTaskRun();
    }

    public void setDownloadReady(Boolean ready) {
        downloadReady = ready;
    }

    public Boolean getDownloadReady() {
        return downloadReady;
    }

    // members read by the rsoft screens



    // members read by the predl screens

    /**
     * Loads the recommended-app list (mDownInfoList) again, as the start does (LoadAppListThread).
     */
    public static void loadAppList() {
        // Throws NullPointerException if called before onCreate has set sInstance.
        DotStubHelper.get().loadAppList(getInstance());
    }



    // members read by the erase screens



    // members read by the oldsend screens



    // members read by the oldcore screens



    // members read by the ads screens



    // members read by the netdisk screens



    // members read by the recycle screens
    public int getScreenHeight() {
        // Reads the current display metrics on each call, so the value follows rotation. It is in
        // pixels.
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }


}
