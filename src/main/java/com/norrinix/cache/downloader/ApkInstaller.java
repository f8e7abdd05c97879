package com.norrinix.cache.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.service.InstallApkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import okhttp3.internal.Util;

/**
 * 通过 PackageInstaller 会话安装 APK
 */


public class ApkInstaller {

    private static final String TAG = "Android9ApkInstaller";

    private static ApkInstaller instance;

    Context context;

    public static synchronized ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The file is an APK of the package (of any package when none is given). */
    public boolean isApkValid(File apkFile, String packageName) {
        android.content.pm.PackageInfo info = context.getPackageManager()
                .getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        return info != null && (packageName == null || packageName.isEmpty()
                || packageName.equals(info.packageName));
    }

    /** Hands the downloaded APK of the ad to the install service. */
    public void installApk(AdInfo2 app, File apkFile) {
        Logger.debug(TAG, "installApk. uuid: " + app.getUuid() + ", file: " + apkFile.getAbsolutePath());
        InstallApkService.startInstallNormal(context, apkFile.getAbsolutePath());
    }

    public static boolean isAppLaunchable(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** Opens the installed app. */
    public static void activeApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean copyApkToSession(PackageInstaller packageInstaller,
                                                   int sessionId,
                                                   File apkFile) {
        boolean success = false;
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        PackageInstaller.Session session = null;
        try {

            Logger.debug(TAG, "copyInstallFile. "
                    + "sessionId: " + sessionId
                    + ", apkFile: " + apkFile.getAbsolutePath());

            session = packageInstaller.openSession(sessionId);

            outputStream = session.openWrite(apkFile.getName(), 0, apkFile.length());
            inputStream = new FileInputStream(apkFile);
            byte[] buffer = new byte[64 * 1024];
            while (true) {
                int numRead = inputStream.read(buffer);
                if (numRead == -1) {
                    break;
                }

                outputStream.write(buffer, 0, numRead);
            }

            session.fsync(outputStream);

            success = true;

            Logger.debug(TAG, "copyInstallFile success. sessionId: " + sessionId);
        } catch (Exception e) {
            Logger.error(TAG, "copyInstallFile, exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Util.closeQuietly(outputStream);
            Util.closeQuietly(inputStream);
            Util.closeQuietly(session);
        }

        return success;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static int createSession(PackageInstaller packageInstaller,
                                            PackageInstaller.SessionParams params) {
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(params);
            Logger.debug(TAG, "createSession. sessionId: " + sessionId);
        } catch (Exception e) {
            Logger.error(TAG, "createSession, exception: " + e.getMessage());
            e.printStackTrace();
        }

        return sessionId;
    }

    private static final String INSTALL_RESULT_ACTION_SUFFIX = "wait.install.result";
    public static final String getInstallResultAction(Context context) {
        return context.getPackageName() + INSTALL_RESULT_ACTION_SUFFIX;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean execInstallCommand(Context context,
                                                       PackageInstaller packageInstaller,
                                                       int sessionId) {
        boolean success = true;
        PackageInstaller.Session session = null;

        try {
            Logger.debug(TAG, "execInstallCommand. sessionId: " + sessionId);

            session = packageInstaller.openSession(sessionId);

            Intent callbackIntent = new Intent();
            callbackIntent.setAction(getInstallResultAction(context));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    1,
                    callbackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            session.commit(statusReceiver);

            Logger.debug(TAG, "execInstallCommand success. sessionId: " + sessionId);
        } catch (Exception e) {
            Logger.error(TAG, "execInstallCommand, exception: " + e.getMessage());
            e.printStackTrace();
            success = false;
        } finally {
            Util.closeQuietly(session);
        }
        return success;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getInstalledVersionCode(context, packageName) >= 0;
    }

    /** The installed version code of the package, or -1 when it isn't installed. */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean install(Context context, File apkFile) {
        PackageManager packageManager = context.getPackageManager();
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setSize(apkFile.length());

        int sessionId = createSession(packageInstaller, params);
        return (sessionId != -1
                && copyApkToSession(packageInstaller, sessionId, apkFile)
                && execInstallCommand(context, packageInstaller, sessionId));
    }
}
