package com.norrinix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperDownloadInfo;
import com.norrinix.config.db.ReaperConfigDB;

import java.io.File;

/**
 * Started service that runs download-info updates and APK install requests on one background
 * thread. Requests are handled one at a time in arrival order. Binding is not supported, so
 * clients go through the static helpers below.
 */
public class InstallApkService extends Service {
    private static final String TAG = "InstallApkService";

    public static final int EVENT_UPDATE_DOWNLOAD_PROGRESS = 1;
    public static final int EVENT_NORMAL_INSTALL_APK = 2;

    public static final String EVENT_ACTION = "event";
    public static final String REAPER_DOWNLOAD_INFO = "reaper_download_info";
    public static final String FILE_PATH = "file_path";

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    // Handler that receives messages from thread
    final class ServiceHandler extends Handler {

        final InstallApkService service;

        public ServiceHandler(InstallApkService service, Looper looper) {
            super(looper);
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {

            Intent intent = (Intent) msg.obj;
            if (intent == null) {
                service.stopSelf(msg.arg1);
                return;
            }

            // Any failure in one request is logged here so the worker thread keeps serving later
            // messages. This includes a FileProvider authority mismatch.
            try {
                // A missing or unknown event extra reads as 0 and falls to the default branch, so
                // that request is dropped.
                int event = intent.getIntExtra(EVENT_ACTION, 0);
                switch (event) {
                    case EVENT_UPDATE_DOWNLOAD_PROGRESS: {
                        ReaperDownloadInfo info = intent.getParcelableExtra(REAPER_DOWNLOAD_INFO);
                        ReaperConfigDB.getInstance(service).updateDownloadInfo(info);
                        break;
                    }
                    case EVENT_NORMAL_INSTALL_APK: {
                        String path = intent.getStringExtra(FILE_PATH);
                        service.installNormalApk(path);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "getStringExtra Exception:" + e);
            }
            service.stopSelf(msg.arg1);

        }
    }

    @Override
    public void onCreate() {

        Logger.debug(TAG,"onCreate");

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(this, mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent , int flags, int startId) {

        Logger.debug(TAG,"onStartCommand, flags: " + flags + " startId: " + startId);

        // For each start request, send a message carrying the intent and the
        // start ID to the worker thread
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        // If the process is killed, requests still queued in the handler are lost and the service
        // is not restarted to redo them.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
        super.onDestroy();
    }


    /**
     * Runs on the worker thread. An empty path or a missing file only logs and returns.
     */
    final void installNormalApk(String filePath) {
        Logger.debug(TAG, "install apk, path: " + filePath);

        if (TextUtils.isEmpty(filePath)) {
            Logger.error(TAG, " install apk failed because file path is empty");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Logger.error(TAG, " install apk failed because file " + filePath + " not exits");
            return;
        }

        Logger.debug(TAG, "myUid: " + Process.myUid() + " myPid: " + Process.myPid());
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // This is required because the activity is started from a Service context, not from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android n版本后File Uri暴露检测
            // This authority has to match a FileProvider declared for the app. Otherwise
            // getUriForFile throws and the request ends in the handler's catch.
            String authority = getApplicationContext().getPackageName() + ".reaper.provider.fileprovider";
            Logger.debug(TAG, "authority: " + authority);
            uri = FileProvider.getUriForFile(this, authority, file);
            // Lets the installer read the content URI without needing access to the file path
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer is launched only from success(). If the callback never reports success,
        // nothing is started.
        KeyguardHelper.unlockKeyguard(this, new KeyguardHelper.UnlockCallback() {
            @Override
            public void success() {
                try {
                    startActivity(intent);
                    Logger.debug(TAG, "start package installer");
                } catch (Exception e) {
                    Logger.debug(TAG, "start package installer exception: " + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only queues the request. The path and file checks happen later on the worker thread, so a
     * bad path just ends in a log.
     */
    public static final void startInstallNormal(Context context, String filePath) {
        try {
            Intent intent = new Intent(context, InstallApkService.class);
            intent.putExtra(EVENT_ACTION, EVENT_NORMAL_INSTALL_APK);
            intent.putExtra(FILE_PATH, filePath);
            context.startService(intent);
        } catch (Exception e) {
            Logger.error(TAG, "start install apk service exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static final void updateDownloadInfo(Context context, ReaperDownloadInfo info) {

        try {
            Intent intent = new Intent(context, InstallApkService.class);
            intent.putExtra(EVENT_ACTION, EVENT_UPDATE_DOWNLOAD_PROGRESS);
            intent.putExtra(REAPER_DOWNLOAD_INFO, info);
            context.startService(intent);
        } catch (Exception e) {
            Logger.error(TAG, "start update download info service exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
