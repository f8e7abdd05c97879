/*
 * Static helpers that answer questions about packages and device state: whether an activity is on
 * top or a service runs, an app's version name or code, and whether an app is enabled, frozen,
 * installed, a system app, or listed in a system permission file. Most lookups go through
 * PackageManager or ActivityManager, log any exception and turn it into a default result (false,
 * 0, an empty string or the unknown constant). isInstalledAppPackage and isInFreezer fall back to
 * content providers, and isInWhiteList reads a file through selfReadFile.
 */
package com.os360.dotstub.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ApkInfoUtil {
    /**
     * Content provider listing private apps; isPrivAppInstalled queries it by package name.
     */
    private static final String PRIVACY_URI = "content://com.dalrira.android.privacyspace.provider/privateapp";
    private static final String TAG = "ApkInfoUtil";

    public ApkInfoUtil() {
    }

    public static boolean checkCurrentScreenIsTop(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched. The match is a substring test on its top
        // activity's component string, so className "Main" also matches "MainActivity".
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            String cmpNameTemp = runningTaskInfos.get(0).topActivity.toString();
            return cmpNameTemp.contains(className);
        } else {
            return false;
        }
    }

    public static boolean checkServiceIsRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        } else {
            // At most 100 running services are checked, and className must equal the service class
            // name exactly.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
            if (serviceList == null) {
                return false;
            } else {
                for (int i = 0; i < serviceList.size(); ++i) {
                    if ((serviceList.get(i)).service.getClassName().equals(className)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    public static String getAppInfoName(String channelSplit, Context applicationContext) {
        String appName = "";

        try {
            PackageManager pm = applicationContext.getPackageManager();
            // The path is read as an APK archive and its versionName is returned. An unparsable
            // file gives a null PackageInfo, whose dereference is caught, leaving the empty
            // string.
            PackageInfo packPackageInfo = pm.getPackageArchiveInfo(channelSplit, 1);
            appName = packPackageInfo.versionName;
        } catch (Throwable t) {
            Log.e("Utils", "[getAppInfo][Throwable]" + t);
        }

        return appName;
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return ConstUtil.DEFAULT_UNKOWN_VALUE;
        } else {
            PackageManager packageManager = context.getPackageManager();
            String version = "";

            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (NullPointerException npe) {
                Log.d("ApkInfoUtil", "getAppVersion NullPointerException" + npe);
                version = ConstUtil.DEFAULT_UNKOWN_VALUE;
            } catch (Exception ex) {
                Log.d("ApkInfoUtil", "getAppVersion Exception" + ex);
                version = ConstUtil.DEFAULT_UNKOWN_VALUE;
            }

            // A missing or empty version name is reported as DEFAULT_UNKOWN_VALUE, so this method
            // never returns null or "".
            return version == null || version.equals("") ? ConstUtil.DEFAULT_UNKOWN_VALUE : version;
        }
    }

    public static int getAppVersionCode(Context context, String packagename) {
        PackageInfo packageinfo = null;

        try {
            packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception ex) {
            Log.d("ApkInfoUtil", "getAppVersion Exception" + ex);
        }

        // A result of 0 stands for a package that could not be looked up.
        return packageinfo == null ? 0 : packageinfo.versionCode;
    }

    public static String getAppVersionName(Context context, String pkg) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    pkg, 0);
        } catch (Exception e) {
            packageInfo = null;
            Log.d(TAG, "getAppVersion Exception" + e);
        }
        // Unknown packages give "", but a package without a version name still yields null.
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static boolean isAppEnable(Context context, String appPkg) {
        PackageManager pm = context.getPackageManager();

        boolean enable = false;
        try {
            enable = pm.getPackageInfo(appPkg, 128).applicationInfo.enabled;
        } catch (NullPointerException e) {
            Log.d("ApkInfoUtil", "isAppEnable NullPointerException" + e);
        } catch (Exception ex) {
            Log.d("ApkInfoUtil", "isAppEnable Exception" + ex);
        }

        // Only the disabled case is logged, and lookup failures count as disabled.
        if (!enable) {
            Log.info("ApkInfoUtil", appPkg + " is " + enable);
        }
        return enable;
    }

    public static boolean isInFreezer(Context context, String pkg) {
        // An empty package name or null context answers false without any lookup.
        if (TextUtils.isEmpty(pkg) || context == null)
            return false;

        // From Android O on, frozen is taken to mean the package is disabled. Earlier versions ask
        // a launcher provider for its freezer list instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !isAppEnable(context, pkg);
        } else {

            try {
                String AUTHORITY = "content://com.dalrira.android.launcher3.InterfaceProvider";
                Uri uri = Uri.parse(AUTHORITY);
                Bundle bundle = context.getContentResolver().call(uri,
                        "getFreezerList", null, null);
                if (bundle != null) {
                    // The list is read under key freezerList. A null bundle or list falls through
                    // to false.
                    ArrayList arrayList = bundle.getStringArrayList("freezerList");
                    if (arrayList != null && arrayList.size() > 0) {
                        int i;
                        for (i = 0; i < arrayList.size(); i++) {
                            if (pkg.equals(arrayList.get(i))) {
                                return true;

                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("ApkInfoUtil", e.toString());

                // fall back to the older launcher provider
                try {
                    // This second provider is asked only when the first call throws. If the first
                    // call returns a null bundle or a list without pkg, the method ends at false
                    // without asking it.
                    String AUTHORITY = "content://com.zenlalio.android.launcher3.InterfaceProvider";
                    Uri uri = Uri.parse(AUTHORITY);
                    Bundle bundle = context.getContentResolver().call(uri,
                            "getFreezerList", null, null);
                    if (bundle != null) {
                        ArrayList arrayList = bundle.getStringArrayList("freezerList");
                        if (arrayList != null && arrayList.size() > 0) {
                            int i;
                            for (i = 0; i < arrayList.size(); i++) {
                                if (pkg.equals(arrayList.get(i))) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.d("ApkInfoUtil", ex.toString());
                }
            }
            return false;
        }
    }

    public static boolean isInWhiteList() {
        // A missing or unreadable file comes back empty and yields false.
        String permListString = selfReadFile("/system/etc/permList.xml");
        if (TextUtils.isEmpty(permListString)) {
            return false;
        }
        // Plain substring search for one fixed fapp entry; the XML is not parsed.
        if (permListString.indexOf("<fapp>com.cloudsync.android</fapp>") > -1) {
            return true;
        }
        return false;
    }

    public static boolean isInstalledAppPackage(Context poContext, String psAppPkgName) {
        PackageInfo lInfo = null;
        try {
            lInfo = poContext.getPackageManager().getPackageInfo(psAppPkgName, 0);
        } catch (Exception e) {
        }
        // A package unknown to PackageManager may still count as installed if the private-app
        // provider lists it.
        if (lInfo == null) {
            return isPrivAppInstalled(poContext, psAppPkgName);
        }
        return true;
    }

    public static boolean isPrivAppInstalled(Context poContext, String psAppPkgName) {
        boolean lbSituation = false;
        Cursor lCursor = null;
        String ls_PrivApp_ContentProvider_PackageNameColumn = "packagename";
        String ls_PrivApp_ContentProvider_Uri = PRIVACY_URI;
        String where = ls_PrivApp_ContentProvider_PackageNameColumn
                + "=?";
        String[] selectionArgs = {psAppPkgName};
        String[] projection = {ls_PrivApp_ContentProvider_PackageNameColumn};
        try {
            ContentResolver contentResolver = poContext.getContentResolver();
            lCursor = contentResolver.query(Uri.parse(ls_PrivApp_ContentProvider_Uri),
                    projection, where, selectionArgs, null);
            // Any matching row counts as installed. A null cursor, for example when no such
            // provider exists, leaves false.
            if (lCursor != null && lCursor.getCount() > 0) {
                lbSituation = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (lCursor != null && (!lCursor.isClosed())) {
                lCursor.close();
            }
            return false;
        } finally {
            // The isClosed check lets this run after the catch block has already closed the cursor
            // without closing it twice.
            if (lCursor != null && (!lCursor.isClosed())) {
                lCursor.close();
            }
        }
        return lbSituation;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 1);
            // Bit 0 of the application flags decides the result; a lookup failure gives false.
            if (info != null && (info.applicationInfo.flags & 1) != 0) {
                return true;
            }
        } catch (Exception ex) {
            Log.d("ApkInfoUtil", "isSystemApp Exception" + ex);
        }

        return false;
    }

    public static String selfReadFile(String filePath) {
        StringBuffer temp = new StringBuffer();

        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(filePath),
                    Charset.forName("utf-8"));
            BufferedReader br = new BufferedReader(isr);

            // Reads one character at a time, decoding as UTF-8, while the reader reports data
            // ready. On any exception, what was read so far is returned, so a missing file gives
            // an empty string.
            while (br.ready()) {
                temp.append((char) br.read());
            }

            br.close();
        } catch (Exception ex) {
            Log.d("ApkInfoUtil", "selfReadFile Exception" + ex);
        }

        return temp.toString();
    }
}
