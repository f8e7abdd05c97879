/*
 * Runs root shell commands that back up and restore another app's private data directory and
 * install APKs, plus helpers that read /proc/mounts and a system property. Backup and restore each
 * build one && chained shell line that adds this app's APK to CLASSPATH and runs the Zip class
 * under app_process as root through RootShell.runSuCommand. Any output other than whitespace from
 * that line is treated as a failure. backupAppData also reports its outcome through the static
 * resultCode, which it resets at the start of every call. getSdcardMountPath builds on
 * readMountEntries to find the device behind the secure asec mount and that device's other vfat
 * mount point.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.root.RootShell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class BackupHelper {

    /**
     * Calls the hidden SystemProperties.get(String) through reflection with args as the argument
     * array, so exactly one String key is expected. Any failure, including a wrong argument count,
     * is logged and yields null.
     */
    private static Object getSystemProperty(Object... args) {
        Object value = null;
        try {
             Method getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            value = getMethod.invoke(null, args);
        } catch (Throwable t) {
            Log.e("SettingReader", " (Throwable): ", t);
        }
        return value;
    }

    /**
     * Returns one MountItem per /proc/mounts line; if reading fails it returns null rather than a
     * partial list.
     */
    public static List<MountItem> readMountEntries() {
        BufferedReader reader = null;
        List<MountItem> items = null;
        try {
            items = new ArrayList<MountItem>();
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            do {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (!"".equals(line) && line.length() > 0 && !line.startsWith("#")) {
                    StringTokenizer tokenizer = new StringTokenizer(line);
                    int count = tokenizer.countTokens();
                    // Only lines that split into exactly six whitespace-separated fields are kept;
                    // blank lines, lines starting with #, and lines with any other count are
                    // skipped. For example, "tmpfs /dev tmpfs rw,relatime 0 0" becomes device
                    // tmpfs, mount point /dev, file system tmpfs, flags rw,relatime, and the last
                    // two fields go to unknown1 and unknown2.
                    if (count == 6) {
                        MountItem entry = new MountItem();
                        entry.device = tokenizer.nextToken();
                        entry.mountPoint = tokenizer.nextToken();
                        entry.fileSystem = tokenizer.nextToken();
                        entry.flags = tokenizer.nextToken();
                        entry.unknown1 = tokenizer.nextToken();
                        entry.unknown2 = tokenizer.nextToken();
                        items.add(entry);
                    }
                }
            } while (true);

        } catch (IOException e) {
            e.printStackTrace();
            items = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
        }
        return items;
    }

    /**
     * Static and shared by all callers, so it reflects only the most recent backupAppData call.
     */
    public static int resultCode=0;//0--初始，1--参数为空，2--异常，3--命令有输出，4--备份成功

    /**
     * Zips appPackagename's data directory into sourceDirFile as root, then chowns the archive to
     * this app's uid and sets mode 600 so this app can read it. Returns true only when the shell
     * printed nothing but whitespace. A missing package or other checked failure returns false,
     * while a RuntimeException is logged and rethrown.
     */
    public static boolean backupAppData(Context context, String appPackagename, File sourceDirFile) {
        resultCode=0;
        if(DebugConfig.enabled) {
            Log.i("REC", "backupAppData>>>");
        }
        if (sourceDirFile == null || appPackagename == null) {
            resultCode=1;
            return false;
        }
        try {
            // Any earlier archive at the target path is removed before the zip runs.
            sourceDirFile.delete();
            PackageInfo myAppPkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo myAppInfo = myAppPkgInfo.applicationInfo;
            String myAppSrcPath = myAppInfo.publicSourceDir;

            PackageInfo appPkgInfo = context.getPackageManager().getPackageInfo(appPackagename, 0);
            ApplicationInfo appInfo = appPkgInfo.applicationInfo;
            String appDataDirPath = appInfo.dataDir;

            StringBuilder sb = new StringBuilder();
            // Because steps are joined with &&, chown and chmod run only after the zip step exits
            // successfully; "lib/" is passed as the last argument to Zip's zip mode.
            sb.append("export CLASSPATH=$CLASSPATH:" + myAppSrcPath);
            sb.append(" && export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
            sb.append(" && ").append(
                    String.format("app_process /system/ %s %s %s %s %s", Zip.class.getName(), "zip", appDataDirPath,
                    sourceDirFile.getPath(), "lib/"));
            sb.append(" && ").append(String.format("chown %d:%d %s", myAppInfo.uid, myAppInfo.uid, sourceDirFile.getPath()));
            sb.append(" && ").append(String.format("chmod %s %s", "600", sourceDirFile.getPath()));
            if(DebugConfig.enabled) {
                Log.i("REC", "back up cmd is ->" + sb.toString());
            }
            String respone = RootShell.runSuCommand(sb.toString());
            Log.e("REC", "back up cmd =>" + respone);
            // Blank output counts as success: "" or " \n" passes, while any text such as an error
            // line is thrown and turned into a false return.
            if (!TextUtils.isEmpty(respone) && !respone.matches("\\s+")) {
                resultCode=3;
                throw new Exception(respone);
            }
            resultCode=4;
        } catch (RuntimeException e) {
            Log.e("REC", "RuntimeException", e);
            resultCode=2;
           throw e;
        } catch (Exception e) {
            resultCode=2;
            return false;
        }
        return true;
    }

    /**
     * Runs pm install as root after chmod 777 on the APK. The install counts as done when the
     * output contains Success or INSTALL_FAILED_ALREADY_EXISTS, and a null result returns false.
     * Options are joined with a leading space each and inserted as given; for example, ("-r")
     * yields " -r", while only the path is quoted.
     */
    public static boolean silentInstall(String apkPath, String... options) {
        String cmd = "";
        for (String op : options) {
            cmd += " " + op;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
        String quotedApkPath = shellQuote(apkPath);
        sb.append(" && ").append(String.format("chmod 777 %s >/dev/null", quotedApkPath));
        sb.append(" && ").append(String.format("pm install %s %s", cmd, quotedApkPath));
        if(DebugConfig.enabled) {
            Log.e("REC", "Cmd silence install cmd is :" + sb.toString());
        }
        String result = RootShell.runSuCommand(sb.toString());
        Log.e("REC", "Cmd result==>" + result);
        if (result == null) {
            return false;
        }
        return result.indexOf("Success") >= 0 || result.indexOf("INSTALL_FAILED_ALREADY_EXISTS") >= 0;
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
     * the text literally; for example, it's becomes 'it'\''s'. A null value becomes 'null' through
     * String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Finds the vfat device mounted at /mnt/secure/asec, then returns the first other vfat mount
     * point of that same device. It returns null if mounts can't be read or either search finds
     * nothing. For example, with one device mounted on both /mnt/secure/asec and /mnt/sdcard, it
     * returns /mnt/sdcard.
     */
    public static String getSdcardMountPath() {
        String mtdSdcard = null;
        List<MountItem> entries = BackupHelper.readMountEntries();
        if (entries == null) {
            return null;
        }
        for (MountItem item : entries) {
            if ("/mnt/secure/asec".equalsIgnoreCase(item.mountPoint) && "vfat".equalsIgnoreCase(item.fileSystem)) {
                mtdSdcard = item.device;
                break;
            }
        }
        String sdcard = null;
        if (mtdSdcard != null) {
            for (MountItem item : entries) {
                if (mtdSdcard.equalsIgnoreCase(item.device) && "vfat".equalsIgnoreCase(item.fileSystem)
                        && !"/mnt/secure/asec".equalsIgnoreCase(item.mountPoint)) {
                    sdcard = item.mountPoint;
                    break;
                }
            }
        }
        return sdcard;
    }

    /**
     * Unzips sourceFile into the package's data directory as root, passing the package's uid and
     * first gid to Zip's unzip mode, then runs the hjdu binary from this app's files directory
     * with echmd, the uid and the data path. Returns true when the unzip step printed only
     * whitespace. Otherwise the result is true only if the caught exception's message contains
     * this app's package name. Runtime exceptions propagate.
     */
    public static boolean restoreAppData(Context context, String appPackagename, File sourceFile) {
        boolean isok = true;
        if(DebugConfig.enabled) {
            Log.i("REC", "restoreAppData Begin");
        }
        try {
            String dataPath = "";

            PackageInfo myAppPkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo myAppInfo = myAppPkgInfo.applicationInfo;
            String myAppSrcPath = myAppInfo.publicSourceDir;

            PackageInfo appPkInfo = context.getPackageManager().getPackageInfo(appPackagename,
                    android.content.pm.PackageManager.GET_GIDS);
            dataPath = appPkInfo.applicationInfo.dataDir;
            // Falls back to data/<package> under Environment.getDataDirectory() when the package
            // reports no dataDir.
            if (dataPath == null) {
                File dataDir = new File(Environment.getDataDirectory(), "data/" + appPackagename);
                dataPath = dataDir.getPath();
            }

            int userId = appPkInfo.applicationInfo.uid;
            // GET_GIDS in the lookup above is what fills gids; a null or empty array gives the
            // string -1.
            String userGroup = String.valueOf(appPkInfo.gids == null || appPkInfo.gids.length <= 0 ? -1 : appPkInfo.gids[0]);

            StringBuilder sb = new StringBuilder();
            sb.append("export CLASSPATH=$CLASSPATH:" + myAppSrcPath);
            sb.append(" && export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
            sb.append(" && ").append(
                    String.format("app_process /system/ %s %s %s %s %s %s %s", Zip.class.getName(), "unzip",
                    shellQuote(sourceFile.getPath()), shellQuote(dataPath), shellQuote(""), userId, userGroup));
            String result = RootShell.runSuCommand(sb.toString());

            // chmod
            File dataPathFile = new File(dataPath);
            // Runs whatever the unzip step printed, and its own output is ignored; only the unzip
            // output decides the return value.
            StringBuilder sbHjdu = new StringBuilder();
            String libPath = TransferApplication.getInstance().getFilesDir().getAbsolutePath();
            sbHjdu.append(libPath + "/hjdu");
            sbHjdu.append(" ").append("echmd");
            sbHjdu.append(" ").append(userId);
            sbHjdu.append(" ").append(dataPathFile.getPath());
            RootShell.runSuCommand(sbHjdu.toString());
            if (DebugConfig.enabled) {
                Log.i("REC", "restoreAppData End");
            }
            if (!TextUtils.isEmpty(result) && !result.matches("\\s+")) {
                throw new Exception(result);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.e("REC", "Recover Exception", e);
               String exceptionString = e.getMessage();
            isok = exceptionString != null && exceptionString.contains(context.getPackageName());
        }
        return isok;
    }

    /**
     * True when the ro.build.uiversion property contains 360UI anywhere in its value; false when
     * the property is empty or could not be read.
     */
    public static boolean isUi360() {
        String uiversion = (String) BackupHelper.getSystemProperty("ro.build.uiversion");
        if (!TextUtils.isEmpty(uiversion) && uiversion.indexOf("360UI") >= 0) {
            return true;
        }
        return false;
    }
}
