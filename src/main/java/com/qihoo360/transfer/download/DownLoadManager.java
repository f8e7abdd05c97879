/*
 * Joins the DotStub download SDK to the app as a lazily built singleton. It registers for the
 * SDK's per-download status callbacks, app install/uninstall/replace broadcasts and network
 * changes, and passes them on to registered listeners. Each status callback is written to the
 * download task database and reported to statistics; a finished download either opens the system
 * installer at once or is queued with InstallTaskManager. Network status 1 resumes all user
 * downloads and any other status cancels them, each on the shared thread pool. Two static helpers
 * convert between the APP_STATE_* ints and the SDK's Status enum.
 */
package com.qihoo360.transfer.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive;
import com.qihoo360.transfer.ui.activity.NotificationFirstActivity;
import com.qihoo360.transfer.ui.activity.NotificationLastActivity;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLoadManager {
    /**
     * Int form of download and install states, converted to and from the SDK Status enum by
     * getStatusFromInt and getStatusFromDataInfo at the end of the class.
     */
    public final static int APP_STATE_INSTALLED = 1002;
    public final static int APP_STATE_REMOVED = 1003;
    public final static int APP_STATE_DWON_COMPLETE = 1004;
    public final static int APP_STATE_NONE = 1005;
    public final static int APP_STATE_PROGRESS = 1006;
    public final static int APP_STATE_PAUSED = 1007;
    public final static int APP_STATE_WAIT = 1008;
    public final static int APP_STATE_INSTALLING = 1009;

    private ConnectivityManager connectivityManager;

    private DotStub.DownloadMultiTaskBuiler downloadBuiler;

    /**
     * Receives the callbacks forwarded by iAppStatusManagerListener; each callback loops over a
     * copy of this list, not the list itself.
     */
    List<IAppStatusListener> appStatusListenerList = new ArrayList<IAppStatusListener>();

    /**
     * Created and initialised inside the synchronized getInstance, so one instance and one set of
     * registrations exist per process.
     */
    private static DownLoadManager downManager = null;
    private final static String TAG = "DownLoadManager";

    /**
     * Runs once, from getInstance, right after construction, so the SDK callback, the broadcast
     * listener and the network listener are each registered a single time.
     */
    public void initAll() {
        addOtherListener();

        addInitNetCallback();
    }

    @TargetApi(21)
    private void addInitNetCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        }
    }

    /**
     * Synchronized on the class so two first calls cannot both build an instance; initAll finishes
     * inside the lock before any caller gets the object.
     */
    public synchronized static DownLoadManager getInstance() {
        if (downManager == null) {
            downManager = new DownLoadManager();
            downManager.initAll();
        }
        return downManager;
    }

    /**
     * Null is ignored; adding the same listener twice stores two entries, and each event then
     * reaches it twice.
     */
    public void addAppStatusListener(IAppStatusListener listenter) {
        if (listenter != null) {
            appStatusListenerList.add(listenter);
        }
    }

    /**
     * Matches by reference and removes only the first match; the break after remove stops the
     * for-each, which would otherwise throw ConcurrentModificationException on its next step. A
     * listener added twice needs two calls.
     */
    public void removeAppStatusListener(IAppStatusListener listenter) {
        if (listenter != null && appStatusListenerList != null && appStatusListenerList.size() > 0) {
            for (IAppStatusListener item : appStatusListenerList) {
                if (listenter == item) {
                    appStatusListenerList.remove(listenter);
                    break;
                }
            }
        }
    }

    List<INetStatusListener> netStatusListenerList = new ArrayList<INetStatusListener>();

    /**
     * Registered with AppStateBroadcastReceive in addOtherListener; every callback skips listeners
     * when the package name is empty.
     */
    private AppStateBroadcastReceive.IAppStatusManagerListener iAppStatusManagerListener = new AppStateBroadcastReceive.IAppStatusManagerListener() {
        @Override
        public void onAppInstall(String pkgName) {
            // The loop works on a copy, so a listener can remove itself in its callback without a
            // ConcurrentModificationException. checkAndDotForInstall runs once per install,
            // whether or not any listener is registered.
            List<IAppStatusListener> listeners = new ArrayList<IAppStatusListener>(appStatusListenerList);
            for (IAppStatusListener item : listeners) {
                if (item != null && !TextUtils.isEmpty(pkgName)) {
                    item.onAppInstall(pkgName);
                }
            }
            if (!TextUtils.isEmpty(pkgName)) {
                checkAndDotForInstall(pkgName);
            }
        }

        @Override
        public void onAppUninstall(String pkgName) {
            List<IAppStatusListener> listeners = new ArrayList<IAppStatusListener>(appStatusListenerList);
            for (IAppStatusListener item : listeners) {
                if (item != null && !TextUtils.isEmpty(pkgName)) {
                    item.onAppUninstall(pkgName);
                }
            }
        }

        @Override
        public void onAppReplace(String pkgName) {
            List<IAppStatusListener> listeners = new ArrayList<IAppStatusListener>(appStatusListenerList);
            for (IAppStatusListener item : listeners) {
                if (item != null && !TextUtils.isEmpty(pkgName)) {
                    item.onAppReplace(pkgName);
                }
            }
        }
    };

    public interface IAppStatusListener {
        void onAppInstall(String pkgName);

        void onAppUninstall(String pkgName);

        void onAppReplace(String pkgName);
    }


    /**
     * On a new thread, it asks the SDK for its record of the package and the MD5 of the file it
     * downloaded, finds the installed APK path through PackageManager and hashes that file. Only
     * when both hashes match is an install reported as "Done". Any Throwable, from the SDK lookup
     * or the hashing, is logged and ends the check.
     */
    final void checkAndDotForInstall(final String pkgName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    //通过md5判断已安装的App是否为下载的文件
                    DotStub.DataBuilder builder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();
                    DotStub.DataBuilder.DataInfo dataInfo = builder.executeTaskByPkgName(pkgName);

                    String appMd5 = dataInfo.appMd5;

                    //已安装App获取MD5计算
                    String sourcePath = "";
                    // A lookup failure, such as a package that is not installed, leaves sourcePath
                    // empty, and the check below then ends with a log line.
                    try {
                        PackageManager pm = TransferApplication.getInstance().getPackageManager();
                        PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                        sourcePath = packageInfo.applicationInfo.sourceDir;
                    } catch (Throwable e) {
                    }
                    if (TextUtils.isEmpty(sourcePath)) {
                        Log.e(TAG, "[checkAndDotForInstall][sourcePath is empty]");
                        return;
                    }
                    File file = new File(sourcePath);
                    // Hashes the whole APK, which can take a while for large files; this is one
                    // reason the check runs off the broadcast thread.
                    String localInstallApp = Md5Util.md5(file);

                    //比对是否相等
                    boolean result = TextUtils.equals(localInstallApp, appMd5);
                    if (result) {
                        Log.e(TAG, "[checkAndDotForInstall][result]true");

                        // The channel sent with the install report is the fixed string "-1", not
                        // the download's own channel.
                        String mChannel = "-1";

                        QdasUtil.installStatus("Done", mChannel, pkgName, "user");
                    } else {
                        Log.e(TAG, "[checkAndDotForInstall][result][downFile md5]" + appMd5 + "[localInstallApp]" + localInstallApp);
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "[checkAndDotForInstall][Throwable]" + throwable);
                }
            }
        }.start();
    }

    public interface INetStatusListener {
        void onNetStatus(int status);
    }

    /**
     * Each flag is set before its runnable is queued and cleared when the runnable ends. While one
     * resume or cancel is queued or running, further network events of the same kind do not queue
     * another.
     */
    boolean doingRead = false;
    boolean doingPause = false;

    /**
     * Resumes every download the SDK holds as user-started; catching Throwable ensures doingRead
     * is always cleared, so a failure cannot block later resumes.
     */
    private Runnable runRead = new Runnable() {
        @Override
        public void run() {
            try {
                DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder().executeAllByUser();
            } catch (Throwable e) {
                Log.e(TAG, "[DownSDK][Exception]" + e);
            }
            doingRead = false;
        }
    };
    /**
     * Cancels all SDK downloads; as in runRead, the flag is cleared after success or failure.
     */
    private Runnable runPause = new Runnable() {
        @Override
        public void run() {
            try {
                DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder().cancelAll();
            } catch (Throwable e) {
                Log.e(TAG, "[DownSDK][Exception]" + e);
            }
            doingPause = false;
        }
    };

    /**
     * Static and starting at -1, so the first network event never matches and always acts.
     */
    static int lastNetStatus = -1;
    private NetStatuChangedBroadCast.INetStatusManagerListener netChangedListener = new NetStatuChangedBroadCast.INetStatusManagerListener() {
        @Override
        public void onNetManagerStatus(int status) {
            String netInfo = "";
            if (status == 1) {
                // The SSID is read only for the log line below.
                WifiManager wifiManager = (WifiManager) TransferApplication.mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                netInfo = wifiInfo.getSSID();
                if (netInfo == null) {
                    netInfo = "";
                }
            }
            Log.e(TAG, "[net status]" + status + ", ssid=" + netInfo);
            // Only a repeated status 1 is dropped. For example, 1 then 1 returns before resuming
            // or notifying listeners, while 0 then 0 still tries to cancel again (subject to
            // doingPause) and notifies listeners both times.
            if (status == lastNetStatus && status == 1) {
                Log.e(TAG, "[net status][return]");
                return;
            }
            lastNetStatus = status;
            if (1 == status) {
                if (!doingRead) {
                    doingRead = true;
                    GlobalThread.threadExecutor().execute(runRead);
                }
            } else {
                if (!doingPause) {
                    doingPause = true;
                    GlobalThread.threadExecutor().execute(runPause);
                }
            }
            // Listeners get a copy so they can remove themselves from inside onNetStatus; the add
            // method rejects null, so no entry here is null.
            List<INetStatusListener> listeners = new ArrayList<INetStatusListener>(netStatusListenerList);
            if (listeners != null && listeners.size() > 0) {
                for (INetStatusListener item : listeners) {
                    item.onNetStatus(status);
                }
            }
        }
    };

    public void addNetStatusListener(INetStatusListener listenter) {
        if (listenter != null) {
            netStatusListenerList.add(listenter);
        }
    }

    public void removeNetStatusListener(INetStatusListener listenter) {
        if (listenter != null && netStatusListenerList != null && netStatusListenerList.size() > 0) {
            for (INetStatusListener item : netStatusListenerList) {
                if (listenter == item) {
                    netStatusListenerList.remove(listenter);
                    break;
                }
            }
        }
    }

    /**
     * Only the single-download updateStatus has a body; the map, progress and package-name
     * callbacks are empty here.
     */
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {
        @Override
        public void update(Map<String, DotStub.DataBuilder.DataInfo> arg0) {

        }

        @Override
        public void updateProgress(DotStub.DataBuilder.DataInfo dataInfo) {

        }

        // For each non-null status change, the task table is written first, then a finished
        // download goes to install handling, and last the step is reported to statistics.
        @Override
        public void updateStatus(DotStub.DataBuilder.DataInfo dataInfo) {
            if (dataInfo == null) {
                return;
            }
            // 下载中心按下载表列出下载
            recordTask(dataInfo);

            // updateWithDownComplete runs on the SDK's callback thread, so the installer launch or
            // queueing happens before the statistics report below.
            if (DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE == dataInfo.status) {
                updateWithDownComplete(dataInfo);
            }

            String step = "None";
            if (DotStub.DataBuilder.DataInfo.Status.DOWN_START == dataInfo.status) {
                if (dataInfo.isStart) {
                    step = "Start";
                }
            } else if (DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE == dataInfo.status) {
                step = "Complete";
            } else if (DotStub.DataBuilder.DataInfo.Status.DOWN_FAIL == dataInfo.status) {
                step = "Failed";
            }

            // The reference comparison holds here because step is only ever assigned string
            // literals. DOWN_START without isStart, and every status not listed above, stays
            // "None" and is not reported.
            if(step != "None") {
                QdasUtil.downStatus(step, dataInfo.channel + "", dataInfo.packageName);
            }
        }

        @Override
        public void updateStatus(String pkgName, DotStub.DataBuilder.DataInfo.Status arg1, int channel) {
        }

    };

    /**
     * downloadBuiler keeps the SDK's multi-task builder that received multiTaskListener; the two
     * static registrations add this instance's listeners to the broadcast classes.
     */
    private void addOtherListener() {
        downloadBuiler = DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder();
        downloadBuiler.buildCallbackListener(multiTaskListener);

        AppStateBroadcastReceive.registerManagerListener(iAppStatusManagerListener);
        // 注册网络状态变化监听
        NetStatuChangedBroadCast.addListener(netChangedListener);
    }

    /**
     * The download centre (DownLoadCenterAcitivity) lists the download table: each SDK download (the
     * received apps among them) is stored there by package name with source type 1, as the older
     * received-apps screen stored its downloads. Running, finished and paused states are the
     * centre's 1, 5 (also once installing) and 6 (0 before any byte).
     */
    private void recordTask(DotStub.DataBuilder.DataInfo dataInfo) {
        // Without a package name or download URL nothing is written, so such SDK records never
        // appear in the download centre.
        if (TextUtils.isEmpty(dataInfo.packageName) || TextUtils.isEmpty(dataInfo.downUrl)) {
            return;
        }
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl(dataInfo.downUrl);
        task.setFileType("1");
        task.setIconUrl(dataInfo.iconUrl);
        task.setFileVersion(dataInfo.versionCode);
        task.setShowName(dataInfo.showName);
        task.setSourceType("1");
        task.setOtherName(dataInfo.packageName);
        task.setFileSize(dataInfo.fileSize);
        task.setDownloadSize(dataInfo.progressSize);
        // The path is split into name and folder; for example "/sdcard/d/a.apk" gives file name
        // "a.apk" and local path "/sdcard/d". An empty path leaves both unset.
        if (!TextUtils.isEmpty(dataInfo.downPath)) {
            File file = new File(dataInfo.downPath);
            task.setFileName(file.getName());
            task.setLocalPath(file.getParent());
        }
        switch (dataInfo.status) {
            case DOWN_COMPLETE:
            case INSTALL_START:
            case INSTALL_ING:
            case INSTALL_COMPLETE:
            case INSTALL_FAIL:
                task.setDownloadState(5);
                break;
            case DOWN_WAIT:
            case DOWN_START:
            case DOWN_PROGRESS:
                task.setDownloadState(1);
                break;
            default:
                // Covers every status not listed above, such as DOWN_SUSPEND, DOWN_FAIL and NONE.
                // For example, a suspended task with progressSize 2048 gets 6, and one with
                // progressSize 0 gets 0.
                task.setDownloadState(dataInfo.progressSize > 0 ? 6 : 0);
                break;
        }
        DownloadTaskDb.getInstance(TransferApplication.getInstance()).addOrUpdateTask(task);
    }

    /**
     * Does nothing unless downPath names an existing file. If auto-install is unsupported or the
     * download updates this app itself, it opens the system installer directly and records the
     * channel in installAppMap. Otherwise it queues an automatic InstallTask and marks the package
     * as waiting with value 1.
     */
    public void updateWithDownComplete(DotStub.DataBuilder.DataInfo dataInfo) {
        String localPath = dataInfo.downPath;
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                Utils utils = new Utils();
                // 不支持自动安装或者是自己升级本应用
                if (!utils.isSupportInstall() || dataInfo.packageName.equalsIgnoreCase(TransferApplication.getInstance().getPackageName())) {
                    // 允许自动安装
                    SharedPreferences.Editor edit = TransferApplication.getInstance().getSharedPreferences("autoinstll", Context.MODE_PRIVATE).edit();
                    edit.putBoolean(TransferApplication.getInstance().IS_AUTO_INSTALL, true);
                    // commit writes the flag synchronously, so it is stored before the installer
                    // screen is opened on the next line.
                    edit.commit();
                    installApp(localPath);
                    TransferApplication.getInstance().installAppMap.put(dataInfo.packageName, dataInfo.channel+"");
                    // A notification is posted only for other apps with a positive channel and
                    // only when OSUtils.is360OS() is false; self-updates never get one.
                    if (!OSUtils.is360OS() && !dataInfo.packageName.equalsIgnoreCase(TransferApplication.getInstance().getPackageName())) {
                        if (dataInfo.channel > 0) {
                            addNotication(localPath, dataInfo.showName, dataInfo.packageName, dataInfo.iconUrl);
                        }
                    }
                } else {
                    InstallTask task = new InstallTask();
                    task.filePath = localPath;
                    task.pkgName = dataInfo.packageName;
                    task.type =  dataInfo.channel+"";
                    task.channel = dataInfo.channel;
                    task.isAuto = true;// 是否系统的自动安装
                    InstallTaskManager.getInstance().addInstallTask(task);
                    TransferApplication.getInstance().installWaitTasks.put(task.pkgName, 1);
                }

            }
        }
    }

    //跳入系统安装apk
    private void installApp(String path) {
        // Opens the installer with a file Uri and the APK MIME type; FLAG_ACTIVITY_NEW_TASK is
        // needed because the activity is started from the application Context, not from an
        // activity. Any Throwable, including a failed start, is only logged.
        try {
            File file = new File(path);
            if (file != null && file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                TransferApplication.getInstance().startActivity(intent);
            }
        } catch (Throwable e) {
            Log.e(TAG, "[Throwable][app install 失败]" + e.getLocalizedMessage());
        }
    }

    /**
     * Returns early below API 16. Otherwise it builds a notification whose tap opens
     * NotificationFirstActivity for id 0 or NotificationLastActivity for id 1, passing the package
     * name and APK path as extras.
     */
    @TargetApi(16)
    public void addNotication(String localPath, String showName, String pkgName, String iconUrl) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        PackageManager pm = TransferApplication.getInstance().getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                Log.e(TAG, "[addNotication][pm][Exception]" + e);
            }

            Intent onClickIntent = new Intent();
            onClickIntent.putExtra("pkgName", pkgName);
            onClickIntent.putExtra("localPath", localPath);
            int mCurrentUId = getNotificationId();
            if (mCurrentUId == 0) {
                onClickIntent.setClass(TransferApplication.getInstance(), NotificationFirstActivity.class);
            } else {
                onClickIntent.setClass(TransferApplication.getInstance(), NotificationLastActivity.class);
            }
            // 指定点击跳转
            PendingIntent contentIntent = PendingIntent.getActivity(TransferApplication.getInstance(), 300, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final String content = TransferApplication.getInstance().getString(2131230946);

            Notification notification = new Notification();
            notification.icon = 2130837596;
            notification.tickerText = showName;
            notification.when = System.currentTimeMillis();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The built notification replaces the one set up field by field above, with title,
                // text, icon, tap action, auto-cancel and lights taken from the builder.
                Notification.Builder builder = new Notification.Builder(TransferApplication.getInstance());
                builder.setContentTitle(showName);
                builder.setContentText(content);
                builder.setSmallIcon(2130837596);
                builder.setContentIntent(contentIntent);
                builder.setAutoCancel(true);

                builder.setWhen(System.currentTimeMillis());
                builder.setDefaults(Notification.DEFAULT_LIGHTS); // 通知闪灯
                builder.setTicker(showName);
                notification = builder.build();
            }

            NotificationManager nm = (NotificationManager) TransferApplication.getInstance().getSystemService(TransferApplication.getInstance().NOTIFICATION_SERVICE);
            // Ids are only 0 or 1, so at most two of these notifications are shown at once; a
            // later one with the same id replaces the earlier one.
            nm.notify(mCurrentUId, notification);
        }

    }

    /**
     * Shared by all callers and advanced only under getNotificationId's class lock.
     */
    private static int mCurrentId = 0;

    //通知id在0和1之间交替
    public static synchronized int getNotificationId() {
        // Trace: 0 returns 0 and leaves 1; 1 % 2 is 1, which is returned, leaving 2; 2 % 2 is 0,
        // which is returned, leaving 1. The modulo keeps the counter from growing.
        mCurrentId = mCurrentId % 2;
        return mCurrentId++;
    }

    /**
     * Ints with no case, APP_STATE_NONE among them, give NONE. APP_STATE_REMOVED and
     * APP_STATE_DWON_COMPLETE both give DOWN_COMPLETE, so converting back returns
     * APP_STATE_DWON_COMPLETE for either.
     */
    public static DotStub.DataBuilder.DataInfo.Status getStatusFromInt(int status) {
        DotStub.DataBuilder.DataInfo.Status dstatus = DotStub.DataBuilder.DataInfo.Status.NONE;
        switch (status) {
            case APP_STATE_INSTALLED:
                dstatus = DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE;
                break;
            case APP_STATE_INSTALLING:
                dstatus = DotStub.DataBuilder.DataInfo.Status.INSTALL_ING;
                break;
            case APP_STATE_REMOVED:
            case APP_STATE_DWON_COMPLETE:
                dstatus = DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE;
                break;
            case APP_STATE_PROGRESS:
                dstatus = DotStub.DataBuilder.DataInfo.Status.DOWN_PROGRESS;
                break;
            case APP_STATE_PAUSED:
                dstatus = DotStub.DataBuilder.DataInfo.Status.DOWN_SUSPEND;
                break;
            case APP_STATE_WAIT:
                dstatus = DotStub.DataBuilder.DataInfo.Status.DOWN_WAIT;
                break;
        }
        return dstatus;
    }

    /**
     * Statuses with no case, such as INSTALL_ING, DOWN_START or DOWN_FAIL, give APP_STATE_NONE. A
     * null status throws NullPointerException at the enum switch.
     */
    public static int getStatusFromDataInfo(DotStub.DataBuilder.DataInfo.Status status) {
        int istatus = DownLoadManager.APP_STATE_NONE;
        switch (status) {
            case INSTALL_COMPLETE:
                istatus = DownLoadManager.APP_STATE_INSTALLED;
                break;
            case DOWN_COMPLETE:
                istatus = DownLoadManager.APP_STATE_DWON_COMPLETE;
                break;
            case DOWN_PROGRESS:
                istatus = DownLoadManager.APP_STATE_PROGRESS;
                break;
            case DOWN_SUSPEND:
                istatus = DownLoadManager.APP_STATE_PAUSED;
                break;
            case DOWN_WAIT:
                istatus = DownLoadManager.APP_STATE_WAIT;
                break;
        }
        return istatus;
    }
}
