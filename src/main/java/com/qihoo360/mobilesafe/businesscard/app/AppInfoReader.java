/*
 * Builds AppInfo records for installed packages through PackageManager. getInstalledApps fetches
 * package data, adds packages that appear only in the installed-application list, and filters by
 * system category. It then calls buildAppInfo for each package, which uses the HOME,
 * component-list and input-method checks to set a sort order and collectBootReceivers to record
 * boot receivers. Several AppInfo fields carry values other than their names suggest, such as the
 * data directory in nativeLibDir and signature hashes in iconPath. The boot-receiver query result
 * is kept in a static field and reused by every later call.
 */
package com.qihoo360.mobilesafe.businesscard.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.root.AppPathConfig;
import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.Base64Decoder;
import com.qihoo360.transfer.util.LoadStateTracker;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInfoReader {

    private static AppInfoReader instance = null;

    /**
     * Filled on the first collectBootReceivers call and never reset here, so receivers installed
     * later are not seen while the class stays loaded.
     */
    private static List cachedBootReceivers = null;

    /**
     * Maps one PackageInfo onto a new AppInfo. installed is true only when the package declares no
     * services and is absent from autoRunPackages. With queryLabel false, the package name stands
     * in for the label.
     */
    private static AppInfo buildAppInfo(PackageManager packageManager, PackageInfo packageInfo, boolean queryLabel, HashSet autoRunPackages) {
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        AppInfo app = new AppInfo();
        app.packageName = packageInfo.packageName;
        app.versionCode = packageInfo.versionCode;
        app.versionName = packageInfo.versionName;
        app.sourceDir = appInfo.sourceDir;
        // Field reuse: nativeLibDir gets the data directory and label gets the public source path,
        // so readers of AppInfo must follow this mapping.
        app.nativeLibDir = appInfo.dataDir;
        app.label = appInfo.publicSourceDir;

        // 无服务且不在开机启动/Widget 程序列表中
        app.installed = (packageInfo.services == null || packageInfo.services.length <= 0) && !autoRunPackages.contains(app.packageName);

        if (queryLabel) {
            app.appName = appInfo.loadLabel(packageManager).toString();
            // When the loaded label equals the package name, the launch activity's label is tried
            // instead. If there is no launch intent or it does not resolve, the package name
            // stays.
            if (TextUtils.equals(app.appName, app.packageName)) {
                Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
                if (intent != null) {
                    ResolveInfo ri = packageManager.resolveActivity(intent, 0);
                    if (ri != null) {
                        app.appName = ri.activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
        } else {
            app.appName = app.packageName;
        }

        if(TextUtils.equals(app.packageName, "com.baidu.search") && app.versionName != null && app.versionName.startsWith("1.4.0.1-942b")){
            app.versionName = "1.4.0.1-942b";
        }
        if(TextUtils.equals(app.packageName, "com.baidu.search") && app.versionName != null && app.versionName.startsWith("1.0.3.32-942c")){
            app.versionName = "1.0.3.32-942c";
        }
        // new File throws on a null sourceDir, and the catch leaves appSize, dataSize and flags at
        // their defaults. dataSize holds the APK's last-modified time in milliseconds, not a size.
        try {
            File sourceFile = new File(appInfo.sourceDir);
            app.appSize = sourceFile.length();
            app.dataSize = sourceFile.lastModified();
            
            String path = sourceFile.getAbsolutePath();
            // flags is 0 for an APK path under /mnt or /sdcard and 1 for any other path.
            if(path.startsWith("/mnt") || path.startsWith("/sdcard")) {
                app.flags = 0;
            } else {
                app.flags = 1;
            }  
        } catch (Exception e) {
        }

        // uid here is a category, not a Linux uid: 0 for third-party, 1 for system, 2 for updated
        // system apps. The same rule is applied again in getInstalledApps for filtering.
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            // 系统应用程序
            app.uid = ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ? 2 : 1;
        } else {
            // 第三方程序
            app.uid = 0;
        }

        // 权限列表
        StringBuilder sb = new StringBuilder();
        if (packageInfo.requestedPermissions != null) {
            for (String requestedPermission : packageInfo.requestedPermissions) {
                sb.append(requestedPermission).append(":");
            }
            // Permissions are joined with ':' including a trailing one, so two permissions give
            // "A:B:". The field is left unset when the package reported none.
            app.description = sb.toString();
        }

        // 签名列表
        StringBuilder sb2 = new StringBuilder();
        if (packageInfo.signatures != null) {
            for (Signature signature : packageInfo.signatures) {
                sb2.append(AppUtils.md5Hex(signature.toByteArray())).append(";");
            }
            // Holds the MD5 hex of each signature, each followed by ';'. Signatures are present
            // only when the query asked for GET_SIGNATURES, which the fallback lookup in
            // getInstalledApps does not.
            app.iconPath = sb2.toString();
        }

        // 是否可见
        app.visible = packageInfo.applicationInfo.enabled;

        // 排序
        app.sortOrder = 0;
        // Checks run in priority order and the first match wins, so a launcher that also has the
        // listed components still gets 1.
        if (isLauncherApp(packageManager, packageInfo)) {
            app.sortOrder = 1;
        } else if (hasListedComponents(packageInfo)) {
            app.sortOrder = 2;
        } else if (hasInputMethodService(packageInfo)) {
            app.sortOrder = 3;
        }

        // 启动项状态
        collectBootReceivers(app);
        return app;
    }

    public static AppInfoReader getInstance() {
        if (instance == null) {
            instance = new AppInfoReader();
        }
        return instance;
    }

    /**
     * 
     * @param needUninstall
     *            筛选(0=全部;1=仅非系统程序;2=仅系统程序)
     */
    public static ArrayList getInstalledApps(int needUninstall, boolean queryLabel) {
        // Returns an empty list, never null, when the package manager is missing, or
        // getInstalledPackages fails or returns nothing. A failure of getInstalledApplications
        // only skips the merge step below.
        ArrayList arrayList = new ArrayList();
        PackageManager packageManager = TransferApplication.getInstance().getPackageManager();
        if (packageManager == null) {
            return arrayList;
        }
        List<PackageInfo> packageInfos;
        List<ApplicationInfo> tmpArray;
        try {
            packageInfos = packageManager.getInstalledPackages(PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            return arrayList;
        }
        try {
            tmpArray = packageManager.getInstalledApplications(PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            tmpArray = null;
        }
        if (packageInfos == null || packageInfos.size() <= 0) {
            return arrayList;
        }
        // 补充已安装应用中缺失的包信息
        if (tmpArray != null) {
        	// Compares each application against every package. Packages found only here are
        	// fetched with flags 0, so their services, signatures and permissions are null:
        	// installed then depends only on the autorun set, and description and iconPath stay
        	// unset.
        	for (ApplicationInfo appinfo : tmpArray) {
        		boolean isAdd = false;
        		for (PackageInfo packageInfo : packageInfos) {
        			if (appinfo.packageName.equals(packageInfo.packageName))
        			{
        				isAdd = true;
        				break;
        			}
        		}
        		if (!isAdd) {
        			PackageInfo packageInfo = null;
        			try {
        				packageInfo = packageManager.getPackageInfo(appinfo.packageName, 0);
        				if (packageInfo != null) {
        					packageInfos.add(packageInfo);
        				}
        			} catch (Exception e) {
        				Log.e("getInstalledPackageInfo", "[Exception][addPackageInfo]" + e);
        			}
        		}
        	}
        }
        // 获取所有开机启动或有 Widget 的程序列表
        HashSet autoRunPackages = getAutoRunPackages(packageManager);
        // Start, one increment per added app, and finish bracket the loop; the early returns above
        // happen before any tracking starts.
        LoadStateTracker.startLoading(TransferCategory.App);
        for (PackageInfo packageInfo : packageInfos) {
            ApplicationInfo app = packageInfo.applicationInfo;
           if (app.packageName.equals("com.qihoo360.transfer") ) {
        		  continue;
        	  }
            int uid = 0;// 分类（0=非系统应用程序,1=系统程序,2=系统更新程序）
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // 系统应用程序
                uid = ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ? 2 : 1;
            }
            // needUninstall 1 keeps only uid 0, 2 keeps only uid 1 or 2, and 0 or any other value
            // keeps all. For example, an updated system app (uid 2) is dropped when needUninstall
            // is 1.
            if ((needUninstall == 2 && uid == 0) || (needUninstall == 1 && uid != 0)) {
                continue;
            }

            AppInfo appInfo = buildAppInfo(packageManager, packageInfo, queryLabel, autoRunPackages);
            ArrayList tempArrayList = null;
            // Only the first sub-directory is recorded on the AppInfo and registered as a pending
            // path; any further entries are ignored.
            tempArrayList =AppPathConfig.getAppSubDirs(appInfo.packageName);
            if (tempArrayList != null && tempArrayList.size() > 0) {
            	appInfo.hasSdcardData = true;
            	appInfo.sdcardDataPath = (String) tempArrayList.get(0);
            	TransferFileUtils.addPendingPath((String) tempArrayList.get(0));
            }
            arrayList.add(appInfo);
            LoadStateTracker.incrementCount(TransferCategory.App);
        }
        LoadStateTracker.finishLoading(TransferCategory.App);
        return arrayList;
    }

    /**
     * 获取所有开机启动或有 Widget 的程序列表
     */
    private static HashSet getAutoRunPackages(PackageManager packageManager) {
        // 返回结果
        HashSet packageSet;
        // Builds the union of packages with a boot-completed receiver or an app-widget update
        // receiver. Any exception discards what was gathered and yields an empty set, so installed
        // then depends only on each app's services.
        try {
            packageSet = new HashSet();
            // 1.开机
            Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
            for (ResolveInfo info : receivers) {
                packageSet.add(info.activityInfo.packageName);
            }
            // 2.Widget显示
            intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            receivers = packageManager.queryBroadcastReceivers(intent, 0);
            for (ResolveInfo info : receivers) {
                packageSet.add(info.activityInfo.packageName);
            }
        } catch (Exception e) { // 异常
            packageSet = new HashSet();
            Log.e("AppInfoReader", "[getAutoRunOrWidgetPkgs]" + e);
        }
        // 返回结果
        return packageSet;
    }

    private static void collectBootReceivers(AppInfo appInfo) {
        try {
        	PackageManager pm = TransferApplication.getInstance().getPackageManager();
            // The query includes disabled receivers, whose state is then checked per component
            // below. It runs once and is shared by all later apps.
            if (cachedBootReceivers == null) {
                cachedBootReceivers = pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), PackageManager.GET_DISABLED_COMPONENTS);   // 启动项
            }
            
            // 内部设置
            if (pm.getApplicationEnabledSetting(appInfo.packageName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // status becomes 1 unless the whole application is disabled; otherwise it keeps
                // the value AppInfo started with.
                appInfo.status = 1;
            }

            if (cachedBootReceivers != null && cachedBootReceivers.size() > 0) {
                for (Iterator i = cachedBootReceivers.iterator(); i.hasNext();) {
                    ResolveInfo rInfo = (ResolveInfo) i.next();
                    String packageName = rInfo.activityInfo.packageName;
                    if (!packageName.equals(appInfo.packageName)) {
                        continue;
                    } else {
                        String className = rInfo.activityInfo.name;
                        // Inner-class receivers are recorded under their outer class, so "a.B$C"
                        // becomes "a.B"; pos > 0 leaves a name that starts with '$' intact.
                        // Several inner receivers of one class add the same name more than once.
                        int pos = className.indexOf("$");
                        if (pos > 0) {
                            className = className.substring(0, pos);
                        }
                        // The enabled check uses the full receiver name, not the trimmed one.
                        // count becomes 1 if any receiver of the app is not disabled.
                        if (pm.getComponentEnabledSetting(new ComponentName(packageName, rInfo.activityInfo.name)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                            appInfo.count = 1;
                        }
                        appInfo.items.add(className);
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e("dumpBootReceiverInfo", "Package manager has died" + e.getMessage());
        }

    }

    /**
     * 包内含有列表中至少两个组件时返回 true
     */
    private static boolean hasListedComponents(PackageInfo packageInfo) {
        // Returns true when at least two of four fixed class names, stored Base64-encoded and
        // decoded into ComponentNames within this package, appear among its activities, receivers
        // and services.
        boolean ret = false;
        String[] classList = { "Y29tLmFuZHJvaWQubW1zLnRyYW5zYWN0aW9uLlRyYW5zYWN0aW9uU2VydmljZQ==", "Y29tLmFuZHJvaWQubW1zLnRyYW5zYWN0aW9uLlNtc1JlY2VpdmVyU2VydmljZQ==",
                "Y29tLmFuZHJvaWQubW1zLnRyYW5zYWN0aW9uLlNtc1JlY2VpdmVy", "Y29tLmFuZHJvaWQubW1zLnRyYW5zYWN0aW9uLlB1c2hSZWNlaXZlcg==" };
        List componentList = new ArrayList();
        componentList.add(new ComponentName(packageInfo.packageName, new String(Base64Decoder.decode(classList[0].getBytes()))));
        componentList.add(new ComponentName(packageInfo.packageName, new String(Base64Decoder.decode(classList[1].getBytes()))));
        componentList.add(new ComponentName(packageInfo.packageName, new String(Base64Decoder.decode(classList[2].getBytes()))));
        componentList.add(new ComponentName(packageInfo.packageName, new String(Base64Decoder.decode(classList[3].getBytes()))));

        int acs = 0;
        // activities and receivers are filled only when the query asked for them. getInstalledApps
        // requests services but not these, so with that caller only service matches add to acs.
        if (packageInfo.activities != null) {
            for (ActivityInfo activityInfo : packageInfo.activities) {
                if (componentList.contains(new ComponentName(packageInfo.packageName, activityInfo.name))) {
                    ++acs;
                }
            }
        }

        // 匹配组件 receiver
        if (packageInfo.receivers != null) {
            for (ActivityInfo receiverInfo : packageInfo.receivers) {
                if (componentList.contains(new ComponentName(packageInfo.packageName, receiverInfo.name))) {
                    ++acs;
                }
            }
        }

        // 匹配组件 service
        if (packageInfo.services != null) {
            for (ServiceInfo serviceInfo : packageInfo.services) {
                if (componentList.contains(new ComponentName(packageInfo.packageName, serviceInfo.name))) {
                    ++acs;
                }
            }
        }
        if (acs >= 2) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * True only if the package owns a HOME activity whose launchMode is singleTask. The HOME query
     * is repeated for every package built.
     */
    private static boolean isLauncherApp(PackageManager packageManager, PackageInfo packageInfo) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        List<ResolveInfo> ril = packageManager.queryIntentActivities(intent, 0);
        
        if (ril != null) {
            for (ResolveInfo ri : ril) {
                if (TextUtils.equals(packageInfo.packageName, ri.activityInfo.packageName)) {
                    if (ri.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches any service guarded by BIND_INPUT_METHOD, compared case-insensitively; a service
     * with a null permission never matches.
     */
    private static boolean hasInputMethodService(PackageInfo packageInfo) {
        if (packageInfo.services != null) {
            for (android.content.pm.ServiceInfo serviceInfo : packageInfo.services) {
                if ("android.permission.BIND_INPUT_METHOD".equalsIgnoreCase(serviceInfo.permission)) {
                    return true;
                }
            }
        }
        return false;
    }
}
