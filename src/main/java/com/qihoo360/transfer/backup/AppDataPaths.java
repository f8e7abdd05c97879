/*
 * Maps an app's package name to the storage directories that hold its data for backup. A static
 * table gives fixed subdirectories for two packages. A scan of the SD card's Android/data folder
 * adds the first folder whose name contains the package name, made relative by TransferFileUtils.
 * A separate list names packages whose data is excluded. Every lookup is static, and an instance
 * only carries a Context.
 */
package com.qihoo360.transfer.backup;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.qihoo360.transfer.util.SDCardUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;

public final class AppDataPaths {
    /**
     * Fixed storage subdirectories keyed by lowercase package name. Keys must stay lowercase
     * because both lookups lowercase their argument before searching.
     */
    public static final ArrayMap subDirsByPackage = new ArrayMap();
    /**
     * Parent directory of each package's fixed subdirectories, keyed like subDirsByPackage. Both
     * current entries share the same parent.
     */
    public static final ArrayMap parentDirsByPackage = new ArrayMap();
    public static ArrayList excludedPackages = new ArrayList();

    static {
        ArrayList qqSubdirs = new ArrayList();
        qqSubdirs.add("/tencent/MobileQQ/");
        subDirsByPackage.put("com.tencent.mobileqq", qqSubdirs);
        ArrayList qqParent = new ArrayList();
        qqParent.add("/tencent/");
        parentDirsByPackage.put("com.tencent.mobileqq", qqParent);
        ArrayList wechatSubdirs = new ArrayList();
        wechatSubdirs.add("/tencent/MicroMsg/");
        subDirsByPackage.put("com.tencent.mm", wechatSubdirs);
        ArrayList wechatParent = new ArrayList();
        wechatParent.add("/tencent/");
        parentDirsByPackage.put("com.tencent.mm", wechatParent);

        excludedPackages.add("jp.naver.line.android");
    }

    private Context context;

    /**
     * 备份有关的
     * Only a context is passed as an argument.
     */
    public AppDataPaths(Context context) {
        this.context = context;
    }

    public static boolean isExcluded(String packageName) {
        return excludedPackages.contains(packageName);
    }

    /**
     * Returns null for a null name. Otherwise it returns the fixed subdirectories, if any, plus
     * the scanned Android/data folder prefixed with the file separator. A package with neither
     * gets an empty list, not null.
     */
    public static ArrayList getPackageDirs(String packageName) {
        ArrayList list = null;
        if (packageName != null) {
            list = new ArrayList();
            packageName = packageName.toLowerCase();
            if (subDirsByPackage.containsKey(packageName)) {
                // Copied so that the add below does not grow the shared table entry.
                list = new ArrayList((ArrayList) subDirsByPackage.get(packageName));
            }
            String dir = findDataDir(packageName);
            if (dir != null) {
                list.add(File.separator + dir);
            }
        }

        return list;
    }

    public static ArrayList getSubdirs(String packageName) {
        ArrayList list = null;
        if (packageName != null) {
            packageName = packageName.toLowerCase();
            if (subDirsByPackage.containsKey(packageName)) {
                // Returns the table's own list rather than a copy, so callers must not modify it.
                list = (ArrayList) subDirsByPackage.get(packageName);
            }
        }
        return list;
    }

    private static String findDataDir(String packageName) {
        String dataPath = null;
        File sdcard = SDCardUtils.getSDCardRootDir();
        File dir = new File(sdcard, "/Android/data/");
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    // This is a substring match, so the first listed folder containing the name
                    // wins, and listFiles gives no guaranteed order.
                    if (name.contains(packageName)) {
                        dataPath = TransferFileUtils.relativeToTransferRoot(file.getPath());
                        break;
                    }
                }
            }
        }
        return dataPath;
    }

    public final Context getContext() {
        return this.context;
    }
}
