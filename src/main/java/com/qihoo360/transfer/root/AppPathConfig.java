/*
 * Static per-package lookup tables for restoring app files: appSubDirs maps a package to its own
 * subdirectories, externalDataDirs maps it to its external data roots, and excludedPackages lists
 * packages for which the archive and send lookups return null. The static initializer fills the
 * tables once, and every instance shares them; an instance only carries a Context.
 */
package com.qihoo360.transfer.root;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

public final class AppPathConfig {

    public static final ArrayMap appSubDirs = new ArrayMap();
    public static final ArrayMap externalDataDirs = new ArrayMap();
    public static ArrayList excludedPackages = new ArrayList();
    private Context context;

    static {
        ArrayList qqSubDirs = new ArrayList();
        qqSubDirs.add("/tencent/MobileQQ/");
        appSubDirs.put("com.tencent.mobileqq", qqSubDirs);

        ArrayList qqExternalDataDirs = new ArrayList();
        qqExternalDataDirs.add("/tencent/");
        externalDataDirs.put("com.tencent.mobileqq", qqExternalDataDirs);

        ArrayList wechatSubDirs = new ArrayList();
        wechatSubDirs.add("/tencent/MicroMsg/");
        appSubDirs.put("com.tencent.mm", wechatSubDirs);

        ArrayList wechatExternalDataDirs = new ArrayList();
        wechatExternalDataDirs.add("/tencent/");
        externalDataDirs.put("com.tencent.mm", wechatExternalDataDirs);

        excludedPackages.add("jp.naver.line.android");
    }

    public AppPathConfig(Context cx) {
        context = cx;
    }

    public static boolean isExcludedPackage(String packageName) {
        return excludedPackages.contains(packageName);
    }

    /**
     * Lower-cases the name before the lookup, so keys must be stored in lower case. Returns null
     * for a null or unknown package.
     */
    public static ArrayList getAppSubDirs(String packageName) {
        ArrayList ret = null;
        if (packageName != null) {
            String pkgName = packageName.toLowerCase();
            if (appSubDirs.containsKey(pkgName)) {
                ret = (ArrayList) appSubDirs.get(pkgName);
            }
        }
        return ret;
    }

    public final Context getContext() {
        return context;
    }
}
