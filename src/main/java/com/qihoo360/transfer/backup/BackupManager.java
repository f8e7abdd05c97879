/*
 * Restores apps and their data from .zpk archives, and reports whether such archives exist in the
 * transfer temp directory. A lazily created singleton owns a ZpkExtractor and an AppDataPaths, and
 * getInitializedInstance also initialises the extractor while its package list is null. recoverApp
 * installs the APK and takes the package name from the APK file name. It then clears the app's
 * private data through a root shell, unpacks a matching archive found next to the APK, and deletes
 * that archive once unpacking succeeds.
 */
package com.qihoo360.transfer.backup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.root.RootShell;
import com.qihoo360.transfer.root.ZpkExtractor;
import com.qihoo360.transfer.util.BackupHelper;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用数据备份及还原
 */
public final class BackupManager {

    /**
     * Shared singleton, created by the first getInstance or getInitializedInstance call with that
     * call's context.
     */
    public static BackupManager instance;
    private boolean initialized = false;
    private ZpkExtractor store;
    private AppDataPaths paths;

    private BackupManager(Context context) {
        this.store = new ZpkExtractor(context);
        this.paths = new AppDataPaths(context);
    }

    /**
     * Later calls ignore their context and return the existing instance.
     */
    public static synchronized BackupManager getInstance(Context context) {
        if (null == instance) {
            instance = new BackupManager(context);
        }
        return instance;
    }

    /**
     * Returns the first file in dirpath whose name contains keyword and ends with .zpk. It returns
     * null when dirpath is null, is not a directory, cannot be listed, or has no match.
     */
    private static File findZpkFile(String dirpath, String keyword) {
        if (dirpath != null) {
            File dir = new File(dirpath);
            if (dir.isDirectory()) {
                final File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (name.contains(keyword) && name.endsWith(".zpk")) {
                            return file;
                        }
                    }
                }
            }
        }

        return null;
    }

    public static synchronized BackupManager getInitializedInstance(Context context) {
        if (null == instance) {
            instance = new BackupManager(context);
        }
        // Rebuilds the extractor and the paths from the current context if the store field has
        // been cleared.
        if (instance.store == null) {
            instance.store = new ZpkExtractor(context);
            instance.paths = new AppDataPaths(context);
        }
        // init runs only while getPackageList returns null, so repeated calls do not reinitialise
        // an extractor that already has its list.
        if (instance.store.getPackageList() == null) {
            instance.store.init();
        }
        return instance;
    }

    /**
     * Installs an APK with pm install -r, which replaces an existing install, and returns a code.
     * The codes are 0 success, 1 null or empty path, 2 missing file, 3 IOException, 4 other
     * Exception, 5 other Throwable, 6 stderr containing Failure, and 7 stdout lacking Success.
     */
    public static int installApk(String apkPath) {
        int ret = 0;
        if (null == apkPath || apkPath.equals("")) {
            ret = 1;
        } else {
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                ret = 2;
            } else {
                String[] cmdLines15 = new String[]{"pm", "install", "-r", apkPath};
                ByteArrayOutputStream errorStreamContents = new ByteArrayOutputStream();
                ByteArrayOutputStream successStreamContents = new ByteArrayOutputStream();
                InputStream stderr = null;
                InputStream stdout = null;
                byte[] buf = new byte[1024];
                Process process = null;
                try {
                    process = new ProcessBuilder(cmdLines15).start();
                    stderr = process.getErrorStream();
                    int readBytes;

                    // stderr is read to its end before stdout is read, and both are complete
                    // before the text checks below.
                    while ((readBytes = stderr.read(buf)) != -1) {
                        errorStreamContents.write(buf, 0, readBytes);
                    }
                    stdout = process.getInputStream();

                    while ((readBytes = stdout.read(buf)) != -1) {
                        successStreamContents.write(buf, 0, readBytes);
                    }
                    String errorStr = errorStreamContents.toString("UTF-8");
                    String successStr = successStreamContents.toString("UTF-8");
                    // Failure on stderr takes precedence. For example, an empty stderr with stdout
                    // lacking Success gives 7.
                    if (errorStr.contains("Failure")) {
                        ret = 6;
                    } else if (!successStr.contains("Success")) {
                        ret = 7;
                    }
                } catch(IOException e) {
                    ret = 3;
                } catch(Exception e) {
                    ret = 4;
                } catch(Throwable th) {
                    ret = 5;
                } finally {
                    try {
                        if (null != stderr) {
                            stderr.close();
                        }
                    } catch (Throwable th) {
                    }

                    try {
                        if (null != stdout) {
                            stdout.close();
                        }
                    } catch (Throwable th) {
                    }

                }
            }
        }

        return ret;
    }

    /**
     * 获取应用数据备份zpk文件的路径, 排除的应用返回null
     */
    public final String getBackupPath(String packageName) {
        String zpkPath = null;

        if (!paths.isExcluded(packageName)) {
            // Only a path is produced here, built by ZpkExtractor from the package name and the
            // temp directory. Nothing here checks that the file exists.
            zpkPath = ZpkExtractor.getZpkFile(packageName, TransferFileUtils.getTempDir().getAbsolutePath()).getPath();
        }

        return zpkPath;
    }

    /**
     * 判断是否要备份, 当备份文件不存在时, 备份
     *
     * @param packageName 包名
     * @return true: 需要备份, false:已备份
     */
    public final boolean isBackupMissing(String packageName) {
        boolean bnb = false;
        if (!TextUtils.isEmpty(packageName)) {
            File cacheDir = TransferFileUtils.getTempDir();
            // The archive name comes from ZpkExtractor.buildDirName with argument 2 plus .zpk. An
            // empty package name returns false.
            String key = ZpkExtractor.buildDirName(packageName, 2);
            File zpkfile = new File(cacheDir, key + ".zpk");
            bnb = !zpkfile.exists();
        }
        return bnb;
    }

    /**
     * 获取apk信息并安装，同步应用数据
     *
     * @param apkPath apk路径
     */
    public final boolean recoverApp(String apkPath) {
        // The result reflects only whether the silent install succeeded. Data clearing and
        // unpacking do not change it.
        boolean ret = false;

        if (AppConfig.enabled) {
            Log.i("REC", "recoverApp>>" + apkPath);
        }

        if (null != apkPath) {
            File apk = new File(apkPath);
            if (apk.exists()) {
                String packageName = null;
                String apkLocalPath = apk.getPath();
                if (AppConfig.enabled) {
                    Log.d("REC", "slientInstallApk >>>apkPath=" + apkLocalPath);
                }
                boolean installRet = false;

                if (!TextUtils.isEmpty(apkLocalPath) && new File(apkLocalPath).exists()) {
                    paths.getContext();
                    // Installation goes through BackupHelper.silentInstall, not through installApk
                    // above.
                    installRet = BackupHelper.silentInstall(apkLocalPath);
                }

                ret = installRet;
                if (AppConfig.enabled) {
                    Log.d("REC", "recoverAppDataByApk =>apk:" + apk.getPath());
                }

                String basePath = apk.getParent();
                String apkname = apk.getName();

                // Stays empty when the file name has no dot, or when its last hyphen comes after
                // its last dot.
                packageName = "";

                //获取包名
                if (apkname != null) {
                    // The file name is cut at its last hyphen, or at its last dot when there is no
                    // hyphen. So com.example.app-2.apk and com.example.app.apk both give
                    // com.example.app, while app.v2-beta gives an empty name.
                    int end = apkname.lastIndexOf(".");
                    int end2 = apkname.lastIndexOf("-");
                    if ((end != -1) && (end > end2)) {
                        int start = 0;
                        if (end2 != -1) {
                            packageName = apkname.substring(start, end2);
                        } else {
                            packageName = apkname.substring(start, end);
                        }
                    }
                }

                //对添加恢复时候进行清理私有数据操作
                try {
                    // Any failure in this block is logged and restoring continues, for example the
                    // package not being installed so getPackageInfo throws.
                    Context context = TransferApplication.getInstance();
                    context.getPackageManager().getPackageInfo(context
                            .getPackageName(), 0);
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(packageName,
                                    PackageManager.GET_GIDS);
                    String path = packageInfo.applicationInfo.dataDir;
                    // Falls back to the platform data directory plus data/<package>, e.g.
                    // /data/data/com.example.app.
                    if (null == path) {
                        //dataDir为空时使用默认的数据目录
                        File file = new File(Environment.getDataDirectory(),
                                "data/" + packageName);
                        path = file.getPath();
                    }
                    // Runs the hjdu executable from this app's files directory with rm and the
                    // data path, through the su shell.
                    String dir = TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "/hjdu";
                    String cmd = dir + " rm " + path;
                    RootShell.runSuCommand(cmd);//删除数据内容
                } catch (Exception e) {
                    Log.e("REC", "cleanData Exception", e);
                }

                // Clearing runs before unpacking, so it cannot wipe the restored data. The archive
                // is searched for in the APK's own directory by package name.
                File zpkFile = findZpkFile(basePath, packageName);
                if (zpkFile != null) {
                    boolean successRecoverData = false;
                    successRecoverData = store.unpackInternal(zpkFile.getAbsolutePath(), packageName);
                    if (AppConfig.enabled) {
                        Log.i("REC", "》》 还原数据：" + successRecoverData);
                    }
                    // When unpacking fails the archive is kept on disk.
                    if (successRecoverData) {
                        zpkFile.delete();
                    }
                }
            } else {
                if (AppConfig.enabled) {
                    Log.e("REC", apkPath + " not exsit");
                }
            }
        }
        return ret;
    }

    /**
     * 判断zpk文件是否准备好尚未回传的zpk数据包
     */
    public final boolean hasBackup(String packageName) {
        boolean ok = false;
        if (!TextUtils.isEmpty(packageName)) {
            File cacheDir = TransferFileUtils.getTempDir();
            // Looks for the exact name built with buildDirName and argument 0 in the directory
            // listing. The loop keeps scanning after a match, but the result stays true.
            String key = ZpkExtractor.buildDirName(packageName, 0);
            File zpkfile = new File(cacheDir, key + ".zpk");
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(zpkfile.getName())) {
                        ok = true;
                    }
                }
            }
        }
        return ok;
    }
}
