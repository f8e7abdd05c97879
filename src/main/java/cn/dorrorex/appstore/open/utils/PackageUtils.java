/*
 * Package-manager helpers: installApk tries three ways to open an installer for an APK file, with
 * queryActivities and isSystemApp choosing fallback installer activities and tryStartActivity
 * reporting whether a launch threw. getRunningPackages and the installed-package check query
 * ActivityManager and PackageManager through the shared app context.
 */
package cn.dorrorex.appstore.open.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.SDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtils {

    /**
     * Maps package name to activity name for each resolved activity; a package with several
     * matches keeps the last one. A query failure is logged and the entries gathered so far are
     * returned.
     */
    private static HashMap queryActivities(Context context, Intent intent) {
        HashMap activities = new HashMap();

        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            try {
                List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

                for (ResolveInfo info : infos) {
                    if (info != null && info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName) && !TextUtils.isEmpty(info.activityInfo.name)) {
                        activities.put(info.activityInfo.packageName, info.activityInfo.name);
                    }
                }
            } catch (Exception e) {
                DebugLog.printIfDebug(e);
            }
        }

        return activities;
    }

    public static void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);

        Context ctx = AppContext.getContext();

        // 方法1:用包名com.android.packageinstaller
        intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");

        // Each attempt reuses the same intent, so its component must be cleared or replaced before
        // the next one.
        if (tryStartActivity(ctx, intent, 1)) {
            return;
        }

        // 方法2:用隐式意图
        intent.setComponent(null);

        if (tryStartActivity(ctx, intent, 1)) {
            return;
        }

        // 方法3:找找用户系统程序里的安装程序
        HashMap activities = queryActivities(ctx, intent);

        // Candidates come from resolving the now implicit intent; the platform installer is
        // skipped because attempt one already tried it, and only system apps are launched. If none
        // starts, the method returns without signalling failure.
        for (Object packageName : activities.entrySet()) {
            if (packageName == null) {
                continue;
            }

            Map.Entry entry = (Map.Entry) packageName;
            packageName = entry.getKey();
            Object installName = entry.getValue();

            if (TextUtils.isEmpty((CharSequence) packageName) || TextUtils.isEmpty((CharSequence) installName) || ((String) packageName).equalsIgnoreCase("com.android.packageinstaller")) {
                continue;
            }

            // Looked up through SDKManager's app data rather than PackageManager; a null result
            // skips the candidate.
            PackageInfo packageInfo = SDKManager.getInstance().localAppData.getPackageInfo((String) packageName);

            if (packageInfo != null && isSystemApp(packageInfo.applicationInfo)) {
                intent.setClassName((String) packageName, (String) installName);

                if (tryStartActivity(ctx, intent, 1)) {
                    return;
                }
            }

        }
    }

    /**
     * A NameNotFoundException means not installed and leaves the result false.
     */
    public static boolean isQihooAppStoreInstalled() {
        boolean isInstalled = false;
        try {
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo("com.qihoo.appstore", 0);

            if (info != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) //ignore
        {}

        return isInstalled;
    }

    /**
     * An Activity context launches with startActivityForResult using test as request code; any
     * Throwable, such as a missing activity, yields false.
     */
    private static boolean tryStartActivity(Context ctx, Intent intent, int test) {
        boolean startSuc = false;

        try {
            if (ctx instanceof Activity) {
                ((Activity) ctx).startActivityForResult(intent, test);
            } else {
                ctx.startActivity(intent);
            }
            startSuc = true;
        } catch (Throwable e) {
            // ignore
        }

        return startSuc;
    }

    /**
     * Requires FLAG_SYSTEM and a source dir outside data/app, with or without a leading slash, so
     * system apps updated into /data/app are rejected.
     */
    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && !applicationInfo.publicSourceDir.startsWith("data/app") && !applicationInfo.publicSourceDir.startsWith("/data/app");
    }

    /**
     * 获取正在运行的进程的包名列表（不重复）
     */
    public static List getRunningPackages() {
        // List.contains keeps each name once, in order of first appearance; a null manager or
        // process list gives an empty list.
        List runPkg = new ArrayList();

        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Activity.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcess = activityManager.getRunningAppProcesses();

            if (appProcess != null) {
                for (ActivityManager.RunningAppProcessInfo process : appProcess) {
                    if (process != null && process.pkgList != null && process.pkgList.length > 0) {
                        for (String pkgName : process.pkgList) {
                            if (!runPkg.contains(pkgName)) {
                                runPkg.add(pkgName);
                            }
                        }
                    }
                }
            }
        }

        return runPkg;
    }
}
