/*
 * Central singleton for app downloads. Its constructor hooks the package-change and network-change
 * broadcast listeners to PackageChangeDispatcher and NetStatusDispatcher and registers SDK event
 * observers, and it holds the callback lists those dispatchers read. NetStatusDispatcher and the
 * worker threads it starts share the three package-private running flags: each flag is set before
 * its thread starts and cleared by that thread when it finishes. DownloadHandler, held as
 * uiHandler, writes file-created and pause events to the task database. Static helpers post the
 * completion notification and cache the package-name list.
 */
package com.qihoo360.transfer.download.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.SDKManager;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.activity.NotificationFirstActivity;
import com.qihoo360.transfer.ui.activity.NotificationLastActivity;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.AppListUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the downloads in download queue.
 */
public final class DownloadManager {
    private static DownloadManager instance = null;
    private DownloadStatusObserver appStateObserver;
    private DownloadCompleteObserver downloadObserver;

    /**
     * Creates the instance on first call. If an earlier observer registration threw, it retries
     * here: the flag is cleared before the retry, and registerObservers sets it again if the retry
     * also fails.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        if (needsListenerRegistration) {
            needsListenerRegistration = false;
            instance.registerObservers();
        }

        return instance;
    }

    /** * 初始化下载管理器 */
    public DownloadManager() {
        // 注册包的变更通知
        AppInstalledChangedBroadastReceive.setListener(packageChangeListener);
        // 注册网络状态变更的通知
        NetStatuChangedBroadCast.setListener(netStatusListener);
        // The listener fields passed above are instance initializers, which Java runs before this
        // body, so they are non-null here. A failure inside registerObservers is not thrown; it
        // sets needsListenerRegistration instead.
        registerObservers();
    }

    /**
     * Returns a BitmapDrawable's own bitmap. A NinePatchDrawable is rendered into a new bitmap at
     * its intrinsic size, using ARGB_8888 unless the drawable reports itself opaque, in which case
     * RGB_565. Any other drawable type yields null, which the caller treats as having no custom
     * icon.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap0 = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap0);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            bitmap = bitmap0;
        }

        return bitmap;
    }

    /**
     * Posts a download-complete notification titled msgStr; tapping it opens one of two
     * activities, with pkgName and fileName as extras. The large icon comes from the installed
     * package, otherwise from the APK at fileName, otherwise the app's own icon is kept. Nothing
     * is posted when the cached PackageManager is null.
     */
    public static void showDownloadNotification(String fileName,String msgStr,String pkgName) {
        int nofityId = 0;

        PackageInfo packageInfo = null;
        PackageManager pm = null;
        Drawable iconDrawable = null;
        Bitmap iconBitmap = null;

        pm = TransferApplication.cachedPackageManager();
        if (pm == null) {
            return;
        }
        try {
            packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Log.e("DownLoadManager", "[addNotication][pm][Exception]" + e);
        }

        Intent intent = new Intent();

        // If the package isn't installed, packageInfo is still null here. The dereference then
        // throws, and the catch falls back to the icon inside the APK file at fileName.
        try {
            iconDrawable = packageInfo.applicationInfo.loadIcon(pm);
            if (iconDrawable != null) {
                iconBitmap = drawableToBitmap(iconDrawable);
            }
        } catch (Exception e) {
            Log.e("DownLoadManager", "[doStartPkg][Open App error] " + e);
            File apkFile = new File(fileName);
            if (apkFile.exists()) {
                Drawable apkIcon = null;
                if (TextUtils.isEmpty(fileName)) {
                    apkIcon = null;
                } else {
                    apkIcon = loadApkIcon(fileName);
                }
                if (apkIcon != null) {
                    iconBitmap = drawableToBitmap(apkIcon);
                }
            }
        }

        intent.putExtra("pkgName", pkgName);
        intent.putExtra("localPath", fileName);
        // nextNotifyId alternates 0, 1, 0, …, so at most two of these notifications are shown at
        // once; a third reuses the older id and replaces that notification.
        nofityId = nextNotifyId();
        if (nofityId == 0) {
            intent.setClass(TransferApplication.getInstance(),
                    NotificationFirstActivity.class);
        } else {
            intent.setClass(TransferApplication.getInstance(),
                    NotificationLastActivity.class);
        }

        // The request code is fixed at 300, and extras don't make PendingIntents distinct. The
        // alternating target activity class is therefore what keeps the two PendingIntents
        // separate, and FLAG_UPDATE_CURRENT refreshes the extras of the one being reused.
        PendingIntent pintent = PendingIntent.getActivity(
                TransferApplication.getInstance(), 300, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String summaryStr = TransferApplication.getInstance().getString(
                R.string.notification_download_complete);
        Notification noti = new Notification();
        noti.icon = R.drawable.notic_icon;
        noti.tickerText = msgStr;
        noti.when = System.currentTimeMillis();
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        noti.defaults = Notification.DEFAULT_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // If API level 16 or higher
            Notification.Builder builder = new Notification.Builder(
                    TransferApplication.getInstance());
            builder.setContentTitle(msgStr);
            builder.setContentText(summaryStr);
            builder.setSmallIcon(R.drawable.notic_icon);
            builder.setContentIntent(pintent);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setTicker(msgStr);
            noti = builder.build(); // build() is new in API level 16
        } else { // Built using pre-API level 16
            noti.setLatestEventInfo(TransferApplication.getInstance(),
                    msgStr, summaryStr, pintent);
        }
        try {
            // Looks up the platform's internal id of the icon view by reflection and puts the app
            // icon bitmap into the content view. If the lookup fails or no bitmap was found, the
            // notification keeps its own small icon.
            Class<?> classR = Class.forName("com.android.internal.R$id");
            Field field = classR.getField("icon");
            field.setAccessible(true);
            int id = field.getInt(null);
            if (noti.contentView != null) {
                if (iconBitmap != null) {
                    noti.contentView.setImageViewBitmap(id, iconBitmap);
                } else {
                    noti.icon = R.drawable.notic_icon;
                }
            }
        } catch (Exception e) {
            noti.icon = R.drawable.notic_icon;
            Log.e("DownLoadManager", "[Exception]" + e);
        }
        NotificationManager nm = (NotificationManager) TransferApplication
                .getInstance().getSystemService(
                        TransferApplication.getInstance().NOTIFICATION_SERVICE);
        nm.notify(nofityId, noti);
    }     
        /**
         * Reads the icon of an APK that need not be installed: getPackageArchiveInfo parses the
         * file, and pointing sourceDir and publicSourceDir at it lets loadIcon resolve the
         * archive's resources. Returns null when the PackageManager is unavailable, the file can't
         * be parsed, or decoding runs out of memory.
         */
        private static Drawable loadApkIcon(String apkPath) {
            Drawable apkIcon = null;

            PackageManager pm = TransferApplication.cachedPackageManager();
            if (pm == null) {
                return apkIcon;
            }
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                try {
                    apkIcon = appInfo.loadIcon(pm);
                } catch (OutOfMemoryError error) {
                    Log.e("DownLoadManager", "[getApkIcon error]" + error.toString());
                    apkIcon = null;
                }
                return apkIcon;
            }
            apkIcon = null;
            return apkIcon;
        }
    /**
     * Creates fresh observers on each call and adds them to the SDK event center under codes 20000
     * and 20001. Any exception sets needsListenerRegistration, so the next getInstance call tries
     * again.
     */
    private void registerObservers() {
        appStateObserver = new DownloadStatusObserver(this);
        downloadObserver = new DownloadCompleteObserver(this);
        try {
            SDKManager.getInstance().eventCenter.addObserver(
                    20000, appStateObserver);

            SDKManager.getInstance().eventCenter.addObserver(
                    20001, downloadObserver);
        } catch (Exception e) {
            needsListenerRegistration = true;
            Log.e("DownLoadManager", "[Exception][addInerListener]" + e);
        }
    }

    private static boolean needsListenerRegistration = false;

    private static int notifyIdSeed = 0;

    /**
     * Trace: seed 0 becomes 0, then 1, and returns 0; seed 1 becomes 1, then 2, and returns 1;
     * seed 2 becomes 0, then 1, and returns 0. The seed stays at 1 or 2, and synchronization stops
     * two callers from getting the same id.
     */
    private static synchronized int nextNotifyId() {
        notifyIdSeed = notifyIdSeed % 2;
        notifyIdSeed++;

        return (notifyIdSeed - 1);
    }

    // 状态的观察者
    List<DownloadCallback> downloadListeners = new ArrayList<DownloadCallback>();
    private List<DownloadMarker> statusListeners = new ArrayList<DownloadMarker>();
    // 注册下载列表的listener
    public final void addDownloadListener(DownloadCallback cb) {
        if (cb != null) {
            this.downloadListeners.add(cb);
        }
    }

    /**
     * 添加状态的listener
     */
    public final void addStatusListener(DownloadMarker sl) {
        if (sl != null) {
            this.statusListeners.add(sl);
        }
    }

    List<Object> pendingPackages = new ArrayList<Object>();

    /**
     * 添加待下载的包名
     */
    public final void addPendingPackage(String pkgName) {
        // Empty and already-queued names are ignored. A new name starts a resume pass only when
        // NetworkHelper reports detailed type 1; otherwise it just stays queued.
        if (!TextUtils.isEmpty(pkgName)
                && !pendingPackages.contains(pkgName)) {
            pendingPackages.add(pkgName);
            if (NetworkHelper.getNetworkTypeDetail() == 1) {
                startSync();
            }
        }
    }

    /**
     * Static cache filled by loadQikuPkgNames; callers receive this list itself, not a copy.
     */
    static List<String> allPkgNames = new ArrayList<String>();

    /**
     * 读取全部应用的包名，优先读取数据目录下的文件，否则读取assets中的文件
     */
    static List<String> loadQikuPkgNames() {
        // Loads only while the cache is empty, and the file in the app's data directory takes
        // precedence over the bundled asset. If the text is empty or parses to no entries, the
        // cache stays empty and the next call tries again.
        if (allPkgNames == null || allPkgNames.size() <= 0) {
            String jsonData;
            if (AppListUtils.fileExists("/data/data/com.qihoo360.transfer/files/qiku_all_app.xml")) {
                jsonData = FileUtils2.readFileText(new File("/data/data/com.qihoo360.transfer/files/qiku_all_app.xml"));
                Log.e("DownLoadManager", "[jSonData_QK]   isDataFileExist  " + jsonData);
            } else {
                jsonData = FileUtils2.readAssetText(TransferApplication.getInstance(), "qiku_all_app.xml");
                Log.e("DownLoadManager", "[jSonData_QK]  read assets file " + jsonData);
            }
            if (!TextUtils.isEmpty(jsonData)) {
                List<AppDownloadInfo> appList = AppListUtils.parseAppList(jsonData);
                if (appList != null && appList.size() > 0) {
                    for (AppDownloadInfo appInfo : appList) {
                        allPkgNames.add(appInfo.pkgName);
                    }
                }
            }
        }
        return allPkgNames;
    }

    public final void startSync() {
        ResumeDownloadThread resume = new ResumeDownloadThread(this);
        resume.start();
    }

    /**
     * 清除DownloadCallback
     */
    public final void removeDownloadListener(DownloadCallback cb) {
        // Matches by identity, then removes and returns at once, so the for-each loop never
        // advances over the changed list. A callback added twice loses one entry per call.
        if (cb != null && downloadListeners != null
                && downloadListeners.size() > 0) {
            for (DownloadCallback cbTemp : downloadListeners) {
                if (cb == cbTemp) {
                    downloadListeners.remove(cb);
                    return;
                }
            }
        }
    }

    /**
     * 清除DownloadMarker
     */
    public final void removeStatusListener(DownloadMarker sl) {
        if (sl != null && statusListeners != null && statusListeners.size() > 0) {
            for (DownloadMarker slTemp : statusListeners) {
                if (sl == slTemp) {
                    statusListeners.remove(sl);
                    return;
                }
            }
        }
    }

    /**
     * NetStatusDispatcher reads this list, copying it before calling onProgress with each new
     * network state.
     */
    List<ProgressListener> netStatusCallbacks = new ArrayList<ProgressListener>();

    /**
     * 清除ProgressListener 用于更新网络状态
     */
    public final void removeNetStatusCallback(ProgressListener nsc) {
        if (nsc != null && netStatusCallbacks != null
                && netStatusCallbacks.size() > 0) {
            for (ProgressListener slTemp : netStatusCallbacks) {
                if (nsc == slTemp) {
                    netStatusCallbacks.remove(nsc);
                    return;
                }
            }
        }
    }
    private PackageChangeListener packageChangeListener = new PackageChangeDispatcher(this);

    /**
     * 添加ProgressListener 用于回调网络状态变更
     */
    public final void addNetStatusCallback(ProgressListener nsc) {
        if (nsc != null) {
            this.netStatusCallbacks.add(nsc);
        }
    }

    // 监听广播的网络状态
    /* package */boolean autoStartRunning = false;

    /* package */boolean pauseRunning = false;

    /* package */boolean forceUpdateRunning = false;
    
    /**
     * Handed to the network-change receiver. It sets the three flags above before starting
     * AutoStartThread, PauseAllThread or ForceUpdateThread, and each thread clears its own flag
     * when run ends, so the dispatcher won't start a second thread of a kind while one is still
     * flagged.
     */
    private StatusListener netStatusListener = new NetStatusDispatcher(this);
    /**
     * Handler's no-argument constructor binds to the Looper of the thread that creates this
     * manager. DownloadHandler's database writes therefore run on that thread, and the first
     * getInstance call must come from a thread that has a Looper.
     */
    Handler uiHandler = new DownloadHandler(this);

}
