/*
 * Watches for package-added broadcasts and, on one pool thread, decides whether a newly added
 * package should be reported as installed. A broadcast yields the package name. startCheckAndDot
 * then queues a check that reads the stored download record, compares its md5 with the MD5 of the
 * installed APK, and reports through DotProxy when they match or when the APK is too large to
 * hash. startInstallDot instead queues a report that an install has started.
 * startBroadcastReceiver must run before stopBroadcastReceiver, because Android throws when
 * unregistering a receiver that was never registered.
 */
package com.os360.dotstub.install;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotProxy;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.MD5Util;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DotInstallBroadCast {


    /**
     * Fixed pool built in initPool with fixedActiveTaskCount threads; with the default of 1,
     * queued checks run one at a time in submission order.
     */
    private ExecutorService pool;
    Context mContext;
    private final String TAG = "DotInstallBroadCast";


    private static DotInstallBroadCast instance;

    /**
     * Lazily creates the single instance; the context from the first call is kept, and context
     * arguments on later calls are ignored.
     */
    public static DotInstallBroadCast getInstance(Context context) {

        if (instance == null) {
            instance = new DotInstallBroadCast();
            instance.mContext = context;

            instance.initPool();
        }
        return instance;

    }

    /**
     * Drops any intent that is null, has a null or empty action, or whose action is not
     * package-added; only then is a check queued.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null
                    || intent.getAction() == null
                    || intent.getAction().length() <= 0
                    || !intent.getAction().equals(
                    "android.intent.action.PACKAGE_ADDED")) {
                return;
            }
            // The scheme-specific part of the intent's data is passed on as the package name.
            if (!TextUtils.isEmpty(intent.getDataString())) {
                startCheckAndDot(intent.getData().getSchemeSpecificPart());
            }

        }
    };

    public void stopBroadcastReceiver() {
        mContext.unregisterReceiver(receiver);
    }

    /**
     * The package data scheme is required because package-added intents carry a package: data URI,
     * and a filter with no data scheme would not match them.
     */
    public void startBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Read only once, in initPool, so changing it after the instance exists does not resize the
     * pool.
     */
    public static int fixedActiveTaskCount = 1;

    private void initPool() {
        pool = Executors.newFixedThreadPool(fixedActiveTaskCount);
    }

    /**
     * Queues a task that only reports install start; an empty name is logged and dropped, and any
     * throwable from submitting is logged rather than thrown.
     */
    public void startInstallDot(String packageName) {
        try {

            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "[startCheckAndDot][pkgName empty]");
                return;
            }

            pool.execute(new CheckDotThread(mContext, packageName, true));
        } catch (Throwable e) {
            Log.e(TAG, "[execute][err]" + e.getMessage());
        }
    }

    /**
     * Queues the md5 comparison task, with the same empty-name and error handling as
     * startInstallDot.
     */
    public void startCheckAndDot(String packageName) {
        try {

            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "[startCheckAndDot][pkgName empty]");
                return;
            }

            pool.execute(new CheckDotThread(mContext, packageName, false));
        } catch (Throwable e) {
            Log.e(TAG, "[execute][err]" + e.getMessage());
        }
    }

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; an APK at or above this size is reported installed
     * without being hashed.
     */
    private final long MAX_COMPARE_LENGTH = 100 * 1024 * 1024;

    /**
     * Run as a task on the pool; isStartInstall chooses between the install-start report and the
     * md5 check.
     */
    class CheckDotThread extends Thread {

        private boolean isStartInstall = false;
        private String pkgName;
        private Context context;

        public CheckDotThread(Context context, String packageName, boolean isStartInstall) {
            super();
            this.context = context;
            this.pkgName = packageName;
            this.isStartInstall = isStartInstall;
        }

        @Override
        public void run() {
            super.run();
            // Install-start mode builds DotProxy without JSON data and returns before any database
            // or file work.
            if (isStartInstall) {
                DotProxy dotActioh = new DotProxy(pkgName, context);
                if (dotActioh != null) {
                    dotActioh.installStart(pkgName);
                }
                return;
            }
            try {
                DownloadDataHelper downloadHelper = new DownloadDataHelper(context);
                ContentValues downValues = downloadHelper
                        .getValuesByPackageName(pkgName);

                // Without a stored record or a non-empty md5 there is nothing to compare, so the
                // check stops after a log line.
                if (downValues == null) {
                    Log.e(TAG, "[CheckDotThread][downValues empty]");
                    return;
                }
                String webMd5 = downValues.getAsString("md5");

                if (TextUtils.isEmpty(webMd5)) {
                    Log.e(TAG, "[CheckDotThread][md5 empty]");
                    return;
                }
                String sourcePath = null;
                try {
                    // getPackageInfo throws when the package is not found; the throwable is
                    // logged, and the empty-path check below then ends the task.
                    sourcePath = mContext.getPackageManager().getPackageInfo(
                            pkgName, 0).applicationInfo.sourceDir;
                } catch (Throwable e) {
                    Log.e(TAG, "[CheckDotThread][Throwable]" + e);
                }
                if (TextUtils.isEmpty(sourcePath)) {
                    Log.e(TAG, "[CheckDotThread][sourcePath is empty]");
                    return;
                }
                // The stored JSON for the package goes into DotProxy so the installed report can
                // use it.
                String jsonData = new DownloadDataHelper(context)
                        .querryByPackageNameReturnJsonData(pkgName);
                DotProxy dot = new DotProxy(pkgName, jsonData, context);
                File file = new File(sourcePath);
                if (file != null && file.exists()) {

                    // 过滤掉大文件
                    if (file.length() >= MAX_COMPARE_LENGTH) {

                        if (dot != null) {
                            dot.installed(pkgName);
                        }

                        // 打印出大于100M的包名
                        Log.e(TAG, "[file length is max]" + pkgName);
                        return;
                    }

                    // Hashes the whole APK; installed is reported only when checkMd5Value accepts
                    // the pair, but both values are logged either way.
                    String localMd5 = MD5Util.getFileMD5Value(file);

                    if (MD5Util.checkMd5Value(localMd5, webMd5)) {
                        if (dot != null) {
                            dot.installed(pkgName);
                        }
                    }

                    Log.e(TAG, "[md5][compare][packageName]" + pkgName
                            + "[webMd5]" + webMd5 + "[localMd5]" + localMd5);
                }
            } catch (Throwable e) {
                // Any throwable from lookup, hashing or reporting ends only this task and is
                // logged with the package name.
                Log.e(TAG, "[Throwable][packageName]" + pkgName + "[exception]"
                        + e);
            }
        }
    }
}
