/*
 * Backs up and restores installed apps and their data as .zpk archives in the transfer temp
 * directory, using su shell commands, the pm tool and a hidden package manager install call. One
 * shared instance holds a ZpkExtractor, which builds and unpacks archives and keeps the package
 * list, and an AppPathConfig. Only InitAppDataCtrl runs the extractor's init while its package
 * list is null; getInstance does not, so the list-based checks see nothing until it has run. A
 * restore unpacks the archive, wipes the package's data directory through su, installs the APK
 * silently, then unpacks the internal and external data archives. Static helpers run pm as a child
 * process and map its output to small integer codes, or install reflectively and block on a latch
 * until InstallResultObserver reports.
 */
package com.qihoo360.transfer.root;

import android.app.PackageInstallObserver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.BackupHelper;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Static helpers work on paths and the package manager directly; instance methods need the
 * extractor held by the shared instance.
 */
public class AppDataController {
    /**
     * Shared singleton, created under the class lock by InitAppDataCtrl or getInstance; being
     * public, it can also be read or replaced directly.
     */
    public static AppDataController mInstance;
    /**
     * Creates and unpacks zpk archives and caches the package list; InitAppDataCtrl recreates it
     * together with the path config if it is null.
     */
    private ZpkExtractor backupManager;
    private AppPathConfig appPathConfig;
    private boolean initialized = false;

    private AppDataController(Context context) {
        backupManager = new ZpkExtractor(context);
        appPathConfig = new AppPathConfig(context);
    }

    /**
     * Creates the singleton on the first call and rebuilds the extractor if it was cleared. It
     * then runs init only while the package list is null, so repeated calls reuse an already
     * loaded list. A Context passed after the instance exists is used only for that rebuild.
     */
    public static synchronized AppDataController InitAppDataCtrl(Context ctx) {
        if (mInstance == null) {
            mInstance = new AppDataController(ctx);
        }
        if (mInstance.backupManager == null) {
            mInstance.backupManager = new ZpkExtractor(ctx);
            mInstance.appPathConfig = new AppPathConfig(ctx);
        }

        if (mInstance.backupManager.getPackageList() == null) {
            mInstance.backupManager.init();
        }
        return mInstance;
    }

    /**
     * Returns the first .zpk in dir whose name contains fileName as a whole package token. The
     * match must start the name or follow a character that is not a letter, digit, '_' or '.'. It
     * must also end right before ".zpk" or be followed by such a character. For com.a: "com.a.zpk"
     * matches (end 5 = 9 - 4), and "com.a-data.zpk" matches ('-' follows), but "com.ab.zpk" does
     * not ('b' follows). Returns null when dir is null, not a directory, unreadable or has no
     * match.
     */
    private static File findZpkFile(String dir, String fileName) {
        File tmpfile = null;
        if (dir != null) {
            File dirFile = new File(dir);
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (files != null) {
                    String filename;
                    for (int i = 0; i < files.length; i++) {
                        filename = files[i].getName();
                        // Only the first occurrence of the name in each file name is tested.
                        int at = filename.indexOf(fileName);
                        int end = at + fileName.length();
                        if (at >= 0 && filename.endsWith(".zpk")
                                && (at == 0 || !isPackageChar(filename.charAt(at - 1)))
                                && (end == filename.length() - 4
                                        || (end < filename.length() && !isPackageChar(filename.charAt(end))))) {
                            tmpfile = files[i];
                            break;
                        }
                    }
                }
            }
        }

        return tmpfile;
    }

    /**
     * Characters that can continue a package name; this rejects matches that are only a prefix or
     * suffix of a longer package name.
     */
    private static boolean isPackageChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    /**
     * Parses each file with a case-insensitive .apk suffix through the package manager. Returns
     * the path of the first one whose declared package equals packageName, or null if none matches
     * or dir cannot be listed. Every candidate archive is parsed, so the cost grows with the
     * number of APKs present.
     */
    private static String findApkForPackage(String dir, String packageName) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(".apk")) {
                    PackageInfo info = TransferApplication.cachedPackageManager()
                            .getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    if (info != null && packageName.equals(info.packageName)) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wipes the package's data directory by running "<files dir>/hjdu rm <dataDir>" through su.
     * The data directory comes from the installed package's info, falling back to data/<package>
     * under the system data directory. For a package that is not installed, getPackageInfo throws,
     * and the exception is only logged.
     */
    private static void cleanData(String packageName) {
        try {
            Context context = TransferApplication.getInstance();
            TransferApplication.cachedPackageManager().getPackageInfo(context.getPackageName(), 0);
            String dataDir = null;

            dataDir = TransferApplication.cachedPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS).applicationInfo.dataDir;
            if (dataDir == null) {
                dataDir = new File(Environment.getDataDirectory(), "data/" + packageName).getPath();
            }

            String filePath = TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "/hjdu";
            filePath += " rm " + dataDir;
            RootShell.runSuCommand(filePath);
        } catch (Exception e) {
            Log.e("REC", "cleanData Exception", e);
        }

    }

    // 0: success, 6: pm reported a failure, 7: no success reported
    private static int resultCodeFromOutput(String err, String out) {

        // stderr is checked first, so "Failure" there wins even if stdout also contains "Success";
        // empty output on both gives 7.
        if (err.contains("Failure")) {
            return 6;
        } else if (out.contains("Success")) {
            return 0;
        }
        return 7;
    }

    /**
     * Returns the first entry, in listing order, whose name ends with .apk in any letter case, or
     * null when dir is missing, not a directory or has none. Subdirectories are not searched.
     */
    private static String findApkInDir(String dir) {
        String ret = null;
        File qianDir = new File(dir);
        if (qianDir.exists() && qianDir.isDirectory()) {
            File[] files = qianDir.listFiles();
            if (files != null && files.length > 0) {
                File innerFile = null;
                for (int i = 0; i < files.length; i++) {
                    innerFile = files[i];
                    String fileName = innerFile.getName();
                    fileName = fileName.toLowerCase();
                    if (fileName.endsWith(".apk")) {
                        ret = innerFile.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Installs the first APK found directly in an unpacked archive directory; false when that
     * directory holds no APK.
     */
    private boolean silentInstallApk(String tempDirPath) {
        boolean installOK = false;
        if (DebugConfig.DEBUG) {
            Log.i("REC", "slientInstallApk >>>");
        }
        String apkPath = findApkInDir(tempDirPath);
        if (DebugConfig.DEBUG) {
            Log.i("REC", "apkPath=" + apkPath);
        }
        if (TextUtils.isEmpty(apkPath) != true) {
            appPathConfig.getContext();
            installOK = BackupHelper.silentInstall(apkPath);
        }
        return installOK;
    }

    /**
     * True as soon as any entry in the transfer temp directory ends with .zpk; false for an empty
     * or unreadable directory.
     */
    public static boolean existZpkFile() {
        boolean result = false;
        File[] files = TransferFileUtils.getTempDir().listFiles();
        if (files != null)
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(".zpk")) {
                    return true;
                }
            }
        return result;
    }

    /**
     * Returns the singleton, creating it if needed. Unlike InitAppDataCtrl, it neither repairs a
     * null extractor nor loads the package list.
     */
    public static synchronized AppDataController getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AppDataController(ctx);
        }

        return mInstance;
    }

    /**
     * Installs through the hidden PackageManager.installPackage(Uri, PackageInstallObserver, int,
     * String), found by reflection, then blocks the calling thread until the observer fires.
     * Returns true only when the observer reported code 1. Returns false if the file is missing,
     * the method is absent or the call throws; in those cases await is never reached.
     */
    public static boolean installPackageSilently(Context context, String filePath, String pkgName) {

        boolean installOK = false;

        File file = new File(filePath);
        if (file.exists()) {
            try {
                Uri uri = Uri.fromFile(file);
                PackageManager pm = TransferApplication.cachedPackageManager();
                // Count of one: any result the observer receives releases the wait.
                CountDownLatch latch = new CountDownLatch(1);
                InstallResultObserver observer = new InstallResultObserver(latch);
                Method pmInstallApp = pm.getClass().getMethod("installPackage", Uri.class,
                        PackageInstallObserver.class, int.class, String.class);
                pmInstallApp.setAccessible(true);
                pmInstallApp.invoke(pm, uri, observer, 1048642, pkgName);
                try {
                    Log.e("installPackageSilently", "installPackageSilently await...");
                    // Waits with no timeout until the observer counts down. An interrupt is logged
                    // and falls through to reading the stored code.
                    latch.await();
                } catch (InterruptedException e) {
                    Log.e("installPackageSilently", "[getPackageSize] Failed to compute size for pkg : " + pkgName);
                }
                // The observer's code starts at 0, so an interrupted wait reads as failure.
                int getcode = observer.getReturnCode();
                if (getcode == 1) {
                    Log.e("installPackageSilently", "install silently ok");
                    installOK = true;
                } else {
                    Log.e("installPackageSilently", "install silently err");
                }
            } catch (NoSuchMethodException e1) {
                Log.e("installPackageSilently", "NoSuchMethodException", e1);
            } catch (InvocationTargetException e) {
                Log.e("installPackageSilently", "InvocationTargetException", e.getTargetException());
            } catch (IllegalAccessException e) {
                Log.e("installPackageSilently", "IllegalAccessException", e);
            }
        }
        return installOK;
    }

    /**
     * Runs "pm install -r <path>" as a child process, where -r replaces an existing install, and
     * returns 0 on success. Other codes: 1 for a null or empty path, 2 for a missing file, 3 for
     * IOException, 4 for another Exception, 5 for any other Throwable, else 6 or 7 from
     * resultCodeFromOutput. Reading each stream until it closes is what waits for pm to finish.
     */
    public static int installSilently(String fullFilePath) {
        if (fullFilePath == null || fullFilePath.equals("")) {
            return 1;
        } else if (!new File(fullFilePath).exists()) {
            return 2;
        } else {
            Process process = null;
            InputStream errIs = null;
            InputStream inIs = null;
            int read = -1;
            ByteArrayOutputStream errorMsg = new ByteArrayOutputStream();
            ByteArrayOutputStream outputMsg = new ByteArrayOutputStream();

            String[] command = { "pm", "install", "-r", fullFilePath };
            try {
                ProcessBuilder builder = new ProcessBuilder(command);
                process = builder.start();
                errIs = process.getErrorStream();
                byte[] buffer = new byte[1024];
                while ((read = errIs.read(buffer)) != -1) {
                    errorMsg.write(buffer, 0, read);
                }

                inIs = process.getInputStream();
                while ((read = inIs.read(buffer)) != -1) {
                    outputMsg.write(buffer, 0, read);
                }
                // Both buffers are decoded as UTF-8 before searching them for "Failure" and
                // "Success".
                return resultCodeFromOutput(errorMsg.toString("UTF-8"), outputMsg.toString("UTF-8"));
            } catch (IOException e) {
                return 3;
            } catch (Exception e) {
                return 4;
            } catch (Throwable e) {
                return 5;
            } finally {
                // Close errors are swallowed so they cannot replace the code already returned from
                // the try block.
                if (errIs != null)
                    try {
                        errIs.close();
                    } catch (Throwable t) {
                        // nothing
                    }
                if (inIs != null)
                    try {
                        inIs.close();
                    } catch (Throwable t) {
                        // nothing
                    }
            }
        }
    }

    /**
     * Installs the APK at filePath with BackupHelper.silentInstall; false for an empty path or a
     * missing file, otherwise that call's result.
     */
    public static boolean slientInstallApkForRoot(String filePath) {
        boolean ret = true;

        if (DebugConfig.DEBUG) {
            Log.d("REC", "slientInstallApk >>>" + "apkPath=" + filePath);
        }
        if (TextUtils.isEmpty(filePath)) {
            ret = false;
        } else {
            File apkFile = new File(filePath);
            if (apkFile.exists()) {
                TransferApplication.getInstance();
                ret = BackupHelper.silentInstall(filePath);
            } else {
                ret = false;
            }

        }
        return ret;
    }

    /**
     * Runs "pm uninstall <package>" the same way installSilently runs pm install, with the same
     * codes. There is no file check, so code 2 is never returned.
     */
    public static int uninstallSilently(String packageName) {
        if (packageName == null || packageName.equals("")) {
            return 1;
        } else {
            Process process = null;
            InputStream errIs = null;
            InputStream inIs = null;
            int read = -1;
            ByteArrayOutputStream errorMsg = new ByteArrayOutputStream();
            ByteArrayOutputStream outputMsg = new ByteArrayOutputStream();

            String[] command = { "pm", "uninstall", packageName };
            try {
                ProcessBuilder builder = new ProcessBuilder(command);
                process = builder.start();
                errIs = process.getErrorStream();
                byte[] buffer = new byte[1024];
                while ((read = errIs.read(buffer)) != -1) {
                    errorMsg.write(buffer, 0, read);
                }

                inIs = process.getInputStream();
                while ((read = inIs.read(buffer)) != -1) {
                    outputMsg.write(buffer, 0, read);
                }
                return resultCodeFromOutput(errorMsg.toString("UTF-8"), outputMsg.toString("UTF-8"));
            } catch (IOException e) {
                return 3;
            } catch (Exception e) {
                return 4;
            } catch (Throwable e) {
                return 5;
            } finally {
                if (errIs != null)
                    try {
                        errIs.close();
                    } catch (Throwable t) {
                        // nothing
                    }
                if (inIs != null)
                    try {
                        inIs.close();
                    } catch (Throwable t) {
                        // nothing
                    }
            }
        }
    }

    /**
     * Accepts either a directory, taking every file named app-backup-*.zpk in it, or a single .zpk
     * file, and extracts each APK into path. A missing path does nothing, and each extraction's
     * result is ignored.
     */
    public void ExtractAllApk(String path) {
        String rootDir = path;
        File Dir = new File(path);
        ArrayList<File> fileList = new ArrayList<File>();
        if (Dir.exists()) {

            if (Dir.isDirectory()) {
                File[] files = Dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.getName().endsWith(".zpk") && file.getName().startsWith("app-backup-")) {
                            fileList.add(file);
                        }
                    }
                }
            } else {
                if (Dir.getName().endsWith(".zpk")) {
                    fileList.add(Dir);
                }
            }
        }
        for (File file : fileList) {
            ZpkExtractor.extractApk(file.getAbsolutePath(), rootDir);
        }
    }

    /**
     * Creates the zpk archive for packageName in the transfer temp directory and returns its path.
     * Returns null for an excluded package or when the extractor returns no file.
     */
    public String GenerateSendApp(String packageName) {
        String result = null;
        if (DebugConfig.DEBUG) {
            Log.i("REC", "GenerateSendApp >>>");
        }

        String sdCardRoot = TransferFileUtils.getTempDir().getAbsolutePath();

        if (!AppPathConfig.isExcludedPackage(packageName)) {
            // 生成zpk包
            File zpkFile = backupManager.createZpkFile(packageName, sdCardRoot);
            if (zpkFile != null) {
                result = zpkFile.getPath();
            }
        }
        return result;
    }

    /**
     * Returns the extractor's package list, which InitAppDataCtrl loads via init; null when there
     * is no extractor.
     */
    public ArrayList GetDirInfo() {
        if (backupManager != null) {
            return backupManager.getPackageList();
        } else {
            return null;
        }

    }

    /**
     * True when the fixed internal backup data directory lists a file named "<pkg>.tar". The
     * directory is listed and names compared, so an unreadable directory gives false.
     */
    public boolean checkApkHasData(String pkgName) {
        boolean hasData = false;
        if (!TextUtils.isEmpty(pkgName)) {
            File findFile = new File("/data/data/com.qihoo360.transfer/qikubackup/data", pkgName + ".tar");
            File findDir = new File("/data/data/com.qihoo360.transfer/qikubackup/data");
            File[] files = findDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(findFile.getName())) {
                        hasData = true;
                        break;
                    }
                }
            }
        }
        return hasData;

    }

    /**
     * Counts the package as restored when "<pkg>.tar" is absent from that directory, so a package
     * that never had a data archive also counts as restored. An empty name gives false.
     */
    public boolean checkApkIsRestored(String pkgName) {
        boolean isRestored = false;
        if (!TextUtils.isEmpty(pkgName)) {
            File findFile = new File("/data/data/com.qihoo360.transfer/qikubackup/data", pkgName + ".tar");
            isRestored = !findFile.exists();
        }

        return isRestored;
    }

    /**
     * True only when the loaded package list has an entry with exactly this package name and a
     * dirSize above zero; false while the list is not loaded.
     */
    public boolean checkAppHasData(String pkgName) {
        boolean hasData = false;
        if (!TextUtils.isEmpty(pkgName) && backupManager != null) {
            ArrayList<AppDirInfo> infos = backupManager.getPackageList();
            if (infos != null) {
                for (AppDirInfo info : infos) {
                    if (info.packageName != null && info.packageName.equals(pkgName) && info.dirSize > 0) {
                        hasData = true;
                        break;
                    }
                }
            }
        }

        return hasData;
    }

    /**
     * Looks for buildDirName(pkg, 2) plus ".zpk" in the temp directory; its absence is what counts
     * as restored.
     */
    public boolean checkIsRestored(String pkgName) {
        boolean bRestored = false;
        if (TextUtils.isEmpty(pkgName) == false) {
            String dirName = ZpkExtractor.buildDirName(pkgName, 2);
            File sdRoot = TransferFileUtils.getTempDir();
            File dstZpkFile = new File(sdRoot, dirName + ".zpk");
            if (dstZpkFile.exists() == false) {
                bRestored = true;
            } else {
                bRestored = false;
            }
        }
        return bRestored;
    }

    /**
     * True when the temp directory lists buildDirName(pkg, 0) plus ".zpk", the same name
     * recoverZpk unpacks as the internal data archive.
     */
    public boolean checkZpkHasData(String pkgName) {
        boolean hasData = false;
        if (!TextUtils.isEmpty(pkgName)) {
            String dirName = ZpkExtractor.buildDirName(pkgName, 0);
            File sdRoot = TransferFileUtils.getTempDir();
            File findFile = new File(sdRoot, dirName + ".zpk");
            File findDir = sdRoot;
            File[] files = findDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(findFile.getName())) {
                        hasData = true;
                        break;
                    }
                }
            }
        }
        return hasData;
    }

    public boolean extractApk(String zpkFilePath, String extractToDir) {
        return ZpkExtractor.extractApk(zpkFilePath, extractToDir);
    }

    /**
     * Resolves the archive path through ZpkExtractor.getZpkFile rather than createZpkFile; null
     * for an excluded package.
     */
    public String getSendZpkPath(String packageName) {
        String filePath = null;
        if (!AppPathConfig.isExcludedPackage(packageName)) {
            String sdCardRoot = TransferFileUtils.getTempDir().getAbsolutePath();
            File zpkFile = ZpkExtractor.getZpkFile(packageName, sdCardRoot);
            filePath = zpkFile.getPath();
        }
        return filePath;
    }

    /**
     * Installs a loose APK, wipes the package's data, then restores data from a matching .zpk in
     * the APK's directory. The return value reflects only the install; the data restore result is
     * only logged.
     */
    public boolean recoverApp(String apkFilePath) {
        boolean ret = false;
        if (DebugConfig.DEBUG) {
            Log.i("REC", "recoverApp>>" + apkFilePath);
        }
        if (apkFilePath != null) {
            File apkFile = new File(apkFilePath);
            if (!apkFile.exists()) {
                if (DebugConfig.DEBUG) {
                    Log.e("REC", apkFilePath + " not exsit");
                }
            } else {
                String apkPath = apkFile.getPath();
                if (DebugConfig.DEBUG) {
                    Log.d("REC", "slientInstallApk >>>" + "apkPath=" + apkPath);
                }
                if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                    appPathConfig.getContext();
                    ret = BackupHelper.silentInstall(apkPath);
                }
                if (DebugConfig.DEBUG) {
                    Log.d("REC", "recoverAppDataByApk =>apk:" + apkFile.getPath());
                }

                String apkDir = apkFile.getParent();

                String fileName = apkFile.getName();
                String pkgName = "";

                if (fileName == null) {
                    pkgName = "";
                } else {
                    int index = fileName.lastIndexOf(".");
                    int ind_ = fileName.lastIndexOf("-");
                    // Takes the package name from the file name. With a '-' before the last '.',
                    // it is the text up to that '-'; otherwise it is the text up to the last '.'.
                    // For example, "com.a-2.apk" gives com.a and "com.a.apk" gives com.a. "a-b"
                    // (no dot) or "x.y-z" (dash after the last dot) give an empty name.
                    if (index == -1 || index <= ind_) {
                        pkgName = "";
                    } else {
                        if (ind_ != -1) {
                            pkgName = fileName.substring(0, ind_);
                        } else {
                            pkgName = fileName.substring(0, index);
                        }
                    }
                }

                // cleanData looks the data directory up from the installed package, so here it
                // follows the install; if the package is not installed it only logs.
                cleanData(pkgName);

                File dataFile = null;

                dataFile = findZpkFile(apkDir, pkgName);

                if (dataFile != null) {
                    boolean dataOk = this.backupManager.unpackInternal(dataFile.getAbsolutePath(), pkgName);
                    if (DebugConfig.DEBUG) {
                        Log.i("REC", "》》 还原数据：" + dataOk);
                    }
                    // The data archive is deleted only after a successful unpack, so a failed one
                    // stays for another attempt.
                    if (dataOk) {
                        dataFile.delete();
                    }
                }

            }
        }
        return ret;
    }

    /**
     * Installs via pm install -r and returns true only for code 0; false for a null path or a
     * missing file.
     */
    public boolean recoverAppSystem(String apkFilePath) {
        boolean ret = false;
        if (apkFilePath != null) {
            File apkFile = new File(apkFilePath);
            if (!apkFile.exists()) {
                if (DebugConfig.DEBUG) {
                    Log.e("REC", apkFilePath + " not exsit");
                }
            } else {
                if (!(installSilently(apkFile.getPath()) == 0)) {
                    ret = false;
                } else {
                    ret = true;
                }

            }
        }
        return ret;
    }

    /**
     * Same checks as recoverAppSystem, but installs through the reflective installPackage call and
     * blocks until the observer reports.
     */
    public boolean recoverAppSystemPriv(String apkFilePath, String pkgName) {
        boolean ret = false;
        if (apkFilePath != null) {
            File apkFile = new File(apkFilePath);
            if (!apkFile.exists()) {
                if (DebugConfig.DEBUG) {
                    Log.e("REC", apkFilePath + " not exsit");
                }
            } else {
                ret = installPackageSilently(TransferApplication.getInstance(), apkFilePath, pkgName);
            }
        }
        return ret;
    }

    /**
     * Restores one app from a zpk archive. It unpacks the archive into the temp directory, wipes
     * the package's data, and installs the APK found there. It then unpacks buildDirName(pkg, 0)
     * as internal data and buildDirName(pkg, 3) under external storage. An inner archive that is
     * absent counts as success for its step. Returns false for a missing archive, or when the
     * unpack path or the package name is empty.
     */
    public boolean recoverZpk(String zpkFilePath) {
        boolean ret = false;

        if (DebugConfig.DEBUG) {
            Log.i("REC", "recoverZpk>>" + zpkFilePath);
        }
        String sdCardRoot = TransferFileUtils.getTempDir().getAbsolutePath();
        File zpkFile = new File(zpkFilePath);
        if (!zpkFile.exists()) {
            if (DebugConfig.DEBUG) {
                Log.i("REC", "not exsit");
            }
        } else {
            String pkgName = ZpkExtractor.extractName(zpkFilePath);

            if (DebugConfig.DEBUG) {
                Log.i("REC", "packageName=" + pkgName);
            }
            String path = ZpkExtractor.unzipZpk(zpkFilePath, sdCardRoot, true);

            if (DebugConfig.DEBUG) {
                Log.i("REC", "unzipZpk=>path:" + path);
            }
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pkgName)) {
                boolean apkok, dataok, extdataok;
                apkok = dataok = extdataok = true;

                // 清理数据
                cleanData(pkgName);

                apkok = silentInstallApk(path);
                if (DebugConfig.DEBUG) {
                    Log.i("REC", "slientInstallApk=>" + apkok);
                }

                // 恢复data数据
                if (DebugConfig.DEBUG) {
                    Log.i("REC", "recoverAppData >>>");
                }
                String dataZipFile = ZpkExtractor.buildDirName(pkgName, 0);
                File dataDataFile = new File(new File(path), dataZipFile + ".zpk");
                if (DebugConfig.DEBUG) {
                    Log.i("REC", "dataDataFile=>path:" + dataDataFile.getAbsolutePath());
                }
                if (dataDataFile.exists()) {
                    if (DebugConfig.DEBUG) {
                        Log.i("REC", "+recover data data");
                    }
                    dataok = this.backupManager.unpackInternal(dataDataFile.getAbsolutePath(), pkgName);
                }

                // A failed install also marks the data step failed, even if the data archive
                // unpacked.
                dataok = apkok & dataok;
                if (DebugConfig.DEBUG) {
                    Log.i("REC", "recoverAppData=>" + dataok);
                }

                // 恢复外部sd卡数据
                if (DebugConfig.DEBUG) {
                    Log.i("REC", "recoverExternalData >>>");
                }
                String extDataZipFile = ZpkExtractor.buildDirName(pkgName, 3);
                File dataExternalDataFile = new File(new File(path), extDataZipFile + ".zpk");
                if (DebugConfig.DEBUG) {
                    Log.i("REC", "ExternalDataFile=>path:" + dataExternalDataFile.getAbsolutePath());
                }

                if (dataExternalDataFile.exists()) {
                    if (DebugConfig.DEBUG) {
                        Log.i("REC", "+recover external data");
                    }
                    String datazipPath = dataExternalDataFile.getAbsolutePath();
                    // External data is restored under the external storage Android/data directory.
                    String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
                    // 恢复sd卡数据
                    if (DebugConfig.DEBUG) {
                        Log.i("REC", "**restoreAppSdData=>datazipPath=" + datazipPath + "    &&destPath=" + destPath);
                    }
                    String outputPath = ZpkExtractor.unzipZpk(datazipPath, destPath, false);
                    // Success is judged only by unzipZpk returning a non-empty output path.
                    extdataok = !TextUtils.isEmpty(outputPath);
                }

                // True only if the install, the internal data restore and the external data
                // restore all succeeded.
                ret = dataok & extdataok;
                if (DebugConfig.DEBUG) {
                    Log.i("REC", "recoverExternalData=>" + ret);
                }

                // On any failure, the APK is copied from the unpacked directory up to the temp
                // directory root and the unpacked copy is deleted. recoverZpkByPackageName
                // searches that root when installing again.
                if (!ret) {
                    String apkFilePath = findApkInDir(path);
                    if (!TextUtils.isEmpty(apkFilePath)) {
                        File oldFile = new File(apkFilePath);
                        if (oldFile.exists()) {
                            String newName = oldFile.getName();
                            File newFile = new File(TransferFileUtils.getTempDir(), newName);
                            try {
                                FileUtils2.copyFile(oldFile, newFile);
                            } catch (IOException e) {
                                Log.e("REC", "IOException:", e);
                            }
                            oldFile.delete();
                        }

                    }
                }
            }
        }

        return ret;
    }

    /**
     * Installs again by scanning the temp directory for an APK whose parsed package matches; no
     * data is restored. False for an empty name, no match or a failed install.
     */
    public boolean recoverZpkByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            String apkPath = findApkForPackage(TransferFileUtils.getTempDir().getPath(), packageName);
            return !TextUtils.isEmpty(apkPath) && BackupHelper.silentInstall(apkPath);
        }
    }

}
