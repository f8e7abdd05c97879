/*
 * Installs an APK through the PackageInstaller session API in three steps. createSession opens a
 * full-install session, copyInstallFile streams the file into it as base.apk, and
 * execInstallCommand commits it with a broadcast PendingIntent and waits for the outcome. The
 * outcome is read as an Intent from the static SynchronousQueue mInstallResults, so
 * execInstallCommand only sees results that another thread hands to that queue. installPack9
 * chains the steps, stops at the first failure and returns false.
 */
package com.qihoo360.transfer.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class AppInfoUtils {
    /**
     * A SynchronousQueue holds no elements, so each poll receives an Intent only by direct
     * hand-off from another thread while it waits.
     */
    private static final SynchronousQueue<Intent> mInstallResults = new SynchronousQueue<>();
    private static final String INSTALL_ACTION = "wait.install.result";
    private static Drawable defaultIcon = null;
    private static final String TAG = "AppInfoUtils";

    /**
     * 拷贝安装包
     */
    private static boolean copyInstallFile(final PackageInstaller packageInstaller, final int sessionId,
                                           final String mNotifyPath) {
        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        boolean success = false;
        int totalBytes = 0;
        try {
            File file = new File(mNotifyPath);
            session = packageInstaller.openSession(sessionId);
            // The session entry is named base.apk, starts at offset 0 and declares the file length
            // as its size. An IOException at any point returns false.
            out = session.openWrite("base.apk", 0, file.length());
            in = new FileInputStream(file);
            int count = 0;
            // 每次赋值为64K
            byte[] buffer = new byte[65536];
            // Copies in 64 KiB chunks until read returns -1.
            while ((count = in.read(buffer)) != -1) {
                totalBytes += count;
                out.write(buffer, 0, count);
            }
            // fsync flushes the written bytes into the session before the streams and session are
            // closed in finally.
            session.fsync(out);
            success = true;
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        } finally {
            Util.closeQuietly(out);
            Util.closeQuietly(in);
            Util.closeQuietly(session);
        }

        return success;
    }

    /**
     * 创建一个安装的会话
     */
    private static int createSession(final PackageInstaller packageInstaller,
                                     PackageInstaller.SessionParams params) {
        // -1 marks failure, and installPack9 stops when it sees it.
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    public static final String getInstallAction(Context context) {
        // The suffix is appended with no separator, so a package "com.example.app" yields
        // "com.example.appwait.install.result".
        return context.getPackageName() + INSTALL_ACTION;
    }

    /**
     * 执行安装方法
     */
    private static boolean execInstallCommand(Context context, final PackageInstaller packageInstaller,
                                              final int sessionId) {
        PackageInstaller.Session session = null;
        boolean isSuccess = false;
        try {
            session = packageInstaller.openSession(sessionId);
            Intent callbackIntent = new Intent();
            callbackIntent.setAction(getInstallAction(context));
            // Request code 1 with FLAG_UPDATE_CURRENT makes each install reuse the same
            // PendingIntent, updated in place.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(pendingIntent.getIntentSender());
            // Waits for up to three results, 3 s, then 3 s more, then 10 s, so 16 s at most. A
            // missing or non-success result leads to the next wait, and the first STATUS_SUCCESS
            // ends the waiting. An Intent with no status counts as STATUS_FAILURE.
            Intent result = mInstallResults.poll(3, TimeUnit.SECONDS);
            if (null != result) {
                int status = result.getIntExtra(
                        PackageInstaller.EXTRA_STATUS,
                        PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_SUCCESS) {
                    // 真正的安装完成了
                    isSuccess = true;
                } else {
                    String msg = result
                            .getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                    Log.e(TAG, msg);
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
                Log.e(TAG, "after mInstallResults.poll success = false");
            }

            // The second wait runs only if the first gave no success.
            if (!isSuccess) {
                result = mInstallResults.poll(3, TimeUnit.SECONDS);
                if (null == result) {
                    isSuccess = false;
                    Log.e(TAG, "after mInstallResults.poll success = false");
                } else {
                    int status = result.getIntExtra(
                            PackageInstaller.EXTRA_STATUS,
                            PackageInstaller.STATUS_FAILURE);
                    if (status == PackageInstaller.STATUS_SUCCESS) {
                        // 真正的安装完成了
                        isSuccess = true;
                    } else {
                        String msg = result
                                .getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                        Log.e(TAG, msg);
                        isSuccess = false;
                    }
                }
            }

            // The final, longer wait again runs only without a success.
            if (!isSuccess) {
                result = mInstallResults.poll(10, TimeUnit.SECONDS);
                if (null == result) {
                    isSuccess = false;
                    Log.e(TAG, "after mInstallResults.poll success = false");
                } else {
                    int status = result.getIntExtra(
                            PackageInstaller.EXTRA_STATUS,
                            PackageInstaller.STATUS_FAILURE);
                    if (status == PackageInstaller.STATUS_SUCCESS) {
                        // 真正的安装完成了
                        isSuccess = true;
                    } else {
                        String msg = result
                                .getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                        Log.e(TAG, msg);
                        isSuccess = false;
                    }
                }
            }

        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        } catch (InterruptedException e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            // Closing in finally releases the session handle whatever the outcome.
            Util.closeQuietly(session);
        }
        return isSuccess;
    }

    /*------- 安装包的步骤 ：1，创建一个会话，   2，拷贝安装包，  3，执行安装方法  ---------*/
    public static boolean installPack9(Context pContext, String mNotifyPath) {
        File file = new File(mNotifyPath);
        PackageInstaller packageInstaller = pContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // The declared size is the file's length, and a missing file gives 0.
        params.setSize(file.length());
        int sessionId = createSession(packageInstaller, params);

        boolean isSuccess = false;
        // The copy runs only for a valid session, and the commit only after a complete copy, so
        // any failed step leaves isSuccess false.
        if (sessionId != -1) {
            boolean copySuccess = copyInstallFile(packageInstaller, sessionId, mNotifyPath);
            if (copySuccess) {
                isSuccess = execInstallCommand(pContext, packageInstaller, sessionId);
            }
        }

        return isSuccess;
    }
}
