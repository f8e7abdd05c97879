package com.os360.dotstub.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.MD5Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs downloaded APKs through a PackageInstaller session; the result comes back as a broadcast
 * to InstallResultReceiver and goes to the listener of that package.
 */
public class InstallManager {
    private static final String TAG = "InstallManager";
    private static final String EXTRA_PKG = "dotstub_install_pkg";
    private static final InstallManager instance = new InstallManager();

    private ObservableListener installListener;
    private InstallResultReceiver resultReceiver;
    private final Map<String, ObservableListener> listeners = new HashMap<String, ObservableListener>();
    private final Map<String, String> paths = new HashMap<String, String>();

    public interface ObservableListener {
        void success(String packageName, String apkFilePath);

        /** stageCode 0: the installer refused the APK; 1: the APK could not be handed over. */
        void fail(String packageName, String apkFilePath, int stageCode);

        void startInstalling(String packageName);

        void md5Status(InstallInfo info);
    }

    public static InstallManager getInstance() {
        return instance;
    }

    public static String getInstallAction(Context context) {
        return context.getPackageName() + ".dotstub.INSTALL_RESULT";
    }

    public synchronized void setInstallListener(ObservableListener listener) {
        this.installListener = listener;
    }

    /** Whether the package is being installed. */
    public synchronized boolean isContanPkg(String packageName) {
        return listeners.containsKey(packageName);
    }

    private synchronized ObservableListener finish(String packageName) {
        ObservableListener l = listeners.remove(packageName);
        paths.remove(packageName);
        return l != null ? l : installListener;
    }

    public void install(Context context, InstallInfo info, ObservableListener listener) {
        ObservableListener l = listener != null ? listener : installListener;
        synchronized (this) {
            listeners.put(info.pkgName, l);
            paths.put(info.pkgName, info.filePath);
        }
        if (l != null) {
            l.startInstalling(info.pkgName);
        }
        File apk = TextUtils.isEmpty(info.filePath) ? null : new File(info.filePath);
        if (apk == null || !apk.isFile()) {
            Log.e(TAG, "[install][no file]" + info.filePath);
            ObservableListener f = finish(info.pkgName);
            if (f != null) {
                f.fail(info.pkgName, info.filePath, 1);
            }
            return;
        }
        if (info.webMd5 != null && l != null) {
            info.fileMd5 = MD5Util.getFileMD5Value(apk);
            info.fileLength = apk.length();
            l.md5Status(info);
        }
        PackageInstaller.Session session = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(info.pkgName);
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            in = new FileInputStream(apk);
            out = session.openWrite("base.apk", 0, apk.length());
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            session.fsync(out);
            in.close();
            out.close();
            registerResultReceiver(context);
            Intent result = new Intent(getInstallAction(context));
            result.setPackage(context.getPackageName());
            result.putExtra(EXTRA_PKG, info.pkgName);
            PendingIntent pi = PendingIntent.getBroadcast(context, sessionId, result,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pi.getIntentSender());
            session.close();
            Log.i(TAG, "[install][committed]" + info.pkgName);
        } catch (Throwable e) {
            Log.e(TAG, "[install][Throwable]" + e);
            closeQuietly(in);
            closeQuietly(out);
            if (session != null) {
                try {
                    session.abandon();
                } catch (Throwable ignored) {
                }
                closeQuietly(session);
            }
            ObservableListener f = finish(info.pkgName);
            if (f != null) {
                f.fail(info.pkgName, info.filePath, 1);
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }

    /** The installer answers by a broadcast of getInstallAction: its receiver is registered once, here. */
    private synchronized void registerResultReceiver(Context context) {
        if (resultReceiver != null) {
            return;
        }
        resultReceiver = new InstallResultReceiver();
        IntentFilter filter = new IntentFilter(getInstallAction(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(resultReceiver, filter);
        }
    }

    void onResult(Context context, Intent intent) {
        String pkg = intent.getStringExtra(EXTRA_PKG);
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirm);
            }
            return;
        }
        String path;
        synchronized (this) {
            path = paths.get(pkg);
        }
        ObservableListener l = finish(pkg);
        if (l == null) {
            return;
        }
        if (status == PackageInstaller.STATUS_SUCCESS) {
            l.success(pkg, path);
        } else {
            l.fail(pkg, path, 0);
        }
    }

    /**
     * Receives the installer's result broadcast.
     */
    public static class InstallResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // FXDotStub.registerInstallAction registers a second one for the same action: the one registered here answers
            if (this == getInstance().resultReceiver) getInstance().onResult(context, intent);
        }
    }
}
