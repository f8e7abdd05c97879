/*
 * Names, unpacks, backs up and restores ZPK archives of app data, and lists app data directory
 * sizes through root. init runs a helper as root over /data/data, and parseDirSizes turns its
 * output into AppDirInfo entries that getPackageList returns, so init must run first. buildDirName
 * and extractName are inverse naming steps; createZpkFile and unpackInternal hand archives to
 * BackupHelper, and the static unzip helpers expand a whole archive or only its APK entries.
 */
package com.qihoo360.transfer.root;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.BackupHelper;
import com.qihoo360.transfer.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

/**
 * ZPK包解析器
 */
public final class ZpkExtractor {
    
    /**
     * Starts empty and is replaced by init with the parse result, which may be null.
     */
    private ArrayList packageList = new ArrayList();
    
    private Context mContext;
    
    public ZpkExtractor(Context c) {
        mContext = c;
    }
    
    /**
     * 解析出zpk中应用包名
     */
    public static String extractName(String zpkName) {
        // Takes the text between the last dash and the last dot: "app-data-com.foo.zpk" gives
        // "com.foo"; a name with no dash, no dot, or its last dot before its last dash gives null.
        if (!TextUtils.isEmpty(zpkName)) {
            int dotPos = zpkName.lastIndexOf(".");
            int dashPos = zpkName.lastIndexOf("-");
            if (dotPos != -1 && dashPos != -1 && dotPos > dashPos) {
                return zpkName.substring(dashPos + 1, dotPos);
            }
        }
        return null;
    }
    
    /**
     * 生成ZPK包的名字
     * flag: 0 内部数据, 1 SD卡数据, 2 备份, 3 外部数据
     */
    public static String buildDirName(String packname, int flag) {
        // Flags outside 0 to 3 give null; for example ("com.foo", 1) gives "app-sdcard-com.foo".
        if (flag == 0) {
            return new StringBuilder("app-data-").append(packname).toString();
        } else if (flag == 1) {
            return new StringBuilder("app-sdcard-").append(packname).toString();
        } else if (flag == 2) {
            return new StringBuilder("app-backup-").append(
                    packname).toString();
        } else if (flag == 3) {
            return new StringBuilder("app-external-").append(packname)
                    .toString();
        }
        return null;
    }
    
    /**
     * 解压ZPK包
     * 
     * @param zpkPath 需要解压的
     * @param unzipTo 目标目录
     * @param isSub 是否生成目标子目录 必须确定isSub
     */
    public static String unzipZpk(String zpkPath, String unzipTo, boolean isSub) {
        File zpkFile = new File(zpkPath);
        if (!zpkFile.exists()) {
            if (DebugConfig.DEBUG) {
                Log.i("REC", "unzipZpk err1");
            }
            return null;
        }
        String toPath = null;
        if (!isSub) {
            toPath = unzipTo;
        } else {
            // With isSub the target is a child of unzipTo named after the archive without its last
            // extension, with dots turned into dashes: "/x/app-data-com.foo.zpk" unpacks into
            // unzipTo/app-data-com-foo.
            String fileName = zpkPath;
            if (zpkPath.indexOf(File.separator) >= 0) {
                fileName = FileUtils2.getFileName(zpkPath);
            }
            int subPos = fileName.lastIndexOf(".");
            if (subPos > 0) {
                fileName = fileName.substring(0, subPos);
            } else {
                // A name without a dot, or whose only dot is its first character, falls back to
                // the AppTemp directory.
                fileName = null;
            }
            String datePath = TextUtils.isEmpty(fileName) ? "AppTemp"
                    : fileName.replace(".", "-");
            File toFile = new File(unzipTo, datePath);
            if (!toFile.exists()) {
                toFile.mkdirs();
            }
            toPath = toFile.getAbsolutePath();
        }
        try {
            // Returns the directory actually used, or null when the archive is missing or unzip
            // throws.
            FileUtils2.unzip(zpkFile, toPath);
            return toPath;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("REC", "unzipZpk err2", e);
            }
        }
        return null;
    }
    
    /**
     * 解压ZPK包中的ApK文件
     */
    public static boolean extractApk(String zpkPath, String unzipTo) {
        if (DebugConfig.DEBUG) {
            Log.i("REC", "extractApk begin");
        }
        // Only existing regular files ending in ".zpk" are accepted; true means the call to
        // FileUtils2 with the ".apk" filter did not throw.
        if (zpkPath == null || !zpkPath.endsWith(".zpk")) {
            if (DebugConfig.DEBUG) {
                Log.i("REC", "extractApk err1");
            }
            return false;
        }
        File zpkFile = new File(zpkPath);
        if (!zpkFile.exists() || !zpkFile.isFile()) {
            if (DebugConfig.DEBUG) {
                Log.i("REC", "extractApk err2");
            }
            return false;
        }
        try {
            FileUtils2.extractEntriesContaining(zpkFile, unzipTo, ".apk");
            if (DebugConfig.DEBUG) {
                Log.i("REC", "extractApk end");
            }
            return true;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("REC", "extractApk err3", e);
            }
        }
        return false;
    }
    
    /**
     * 解析各应用数据目录的大小，每行格式为 "大小:路径"
     */
    private ArrayList parseDirSizes(String rootValue) {
        // Each line "size:path" becomes an entry: "4096:/data/data/com.foo" gives size 4096, path
        // /data/data/com.foo and package com.foo; lines with a size of 0 or less are dropped.
        if (TextUtils.isEmpty(rootValue)) {
            return null;
        }
        try {
            String[] lines = rootValue.split("\n");
            if (lines != null && lines.length > 0) {
                ArrayList packList = new ArrayList();
                for (String line : lines) {
                    String[] temps = line.split(":");
                    if (temps != null) {
                        // Any bad line, such as a non-numeric size or a line without a colon,
                        // throws, and the whole result becomes null; the noSuPermission marker
                        // from RootShell fails this way.
                        long dirSize = Long.valueOf(temps[0]);
                        if (dirSize > 0) {
                            AppDirInfo info = new AppDirInfo(this);
                            info.dirSize = dirSize;
                            info.path = temps[1];
                            info.packageName = temps[1].replace(
                                    "/data/data/", "");
                            packList.add(info);
                        }
                    }
                }
                return packList;
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    public static File getZpkFile(String packageName, String parent) {
        // The archive is always parent/app-data-<package>.zpk; a missing file is created empty and
        // creation errors are ignored, so the returned file may not exist.
        String fileName = buildDirName(packageName, 0);
        if (fileName == null) {
            return null;
        }
        final File zpkFile = new File(new File(parent), fileName + ".zpk");
        if (!zpkFile.exists()) {
            try {
                zpkFile.createNewFile();
            } catch (Exception e) {
            }
        }
        return zpkFile;
    }
    
    public final void init() {
        // The helper hjdu in the app's files directory is first given mode 777 through root, then
        // run as root with /data/data as its argument, and its output goes to parseDirSizes.
        String rootPath = new StringBuilder(String.valueOf(
                mContext.getFilesDir().getAbsolutePath())).append("/hjdu")
                .toString();
        String chmodStr = String.format("chmod 777 %s", rootPath);
        RootShell.runSuCommand(chmodStr);
        // Appending the argument turns rootPath into the command line "<filesDir>/hjdu
        // /data/data".
        rootPath += " /data/data";
        final String value = RootShell.runSuCommand(rootPath);
        packageList = parseDirSizes(value);
    }
    
    public final ArrayList getPackageList() {
        // Null and empty lists both come back as null, so callers need only a null check.
        if (packageList == null || packageList.size() <= 0) {
            return null;
        }
        return packageList;
    }
    
    /**
     * 备份应用数据到ZPK包
     */
    public final File createZpkFile(String packageName, final String parent) {
        // Returns the archive only when BackupHelper reports success, otherwise null.
        final File zpkFile = getZpkFile(packageName, parent);
        final boolean result = BackupHelper.backupAppData(mContext,
                packageName, zpkFile);
        if (!result) {
            return null;
        }
        return zpkFile;
    }
    
    public final boolean unpackInternal(String zpkPath, String packageName) {
        File zpkFile = new File(zpkPath);
        // Restores only from an existing archive; the result is whatever BackupHelper reports.
        if (!zpkFile.exists()) {
            Log.e("REC", "内部数据压缩包不存在");
            return false;
        }
        boolean restoreResult = BackupHelper.restoreAppData(mContext,
                packageName, zpkFile);
        return restoreResult;
    }
}
