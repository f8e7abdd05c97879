/*
 * Keeps the downloadable downloader module on disk and in memory: copyBundledModule seeds version
 * 9 from the app's assets, checkUpdate throttles remote checks to one per day unless forced,
 * startDownload hands a URL to DownloadTask, and loadModule opens the stored APK with a
 * DexClassLoader wrapped in a ReflectDownloadProxy. The downmod preferences tie them together: ver
 * names the file to load, last_check_mod times the next check, and moduleVersion mirrors ver after
 * a load or copy.
 */
package cn.dorrorex.appstore.open.strongdownload;

import android.content.ContextWrapper;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.utils.AppContext;
import cn.dorrorex.appstore.open.utils.DebugLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModuleManager {
    /**
     * Last ver read by loadModule or copyBundledModule; CheckUpdateTask downloads only versions
     * above it.
     */
    public static int moduleVersion = 0;
    /**
     * Raised by CheckUpdateTask and lowered by it or by DownloadTask.
     */
    public static boolean downloading = false;

    public static ReflectDownloadProxy loadModule() {
        moduleVersion = AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).getInt("ver", 0);

        // Versions below 9, including the default 0, are not loaded and give null.
        if (moduleVersion != 0 && moduleVersion >= 9) {
            File file = new File(AppContext.getContext().getFilesDir(), "downmod/download-modules" + moduleVersion + ".apk");
            if (file.exists()) {
                ReflectDownloadProxy proxy = null;
                try {
                    // Optimized dex output goes next to the APK in the downmod directory; the
                    // parent is the system class loader, not the app's.
                    DexClassLoader loader = new DexClassLoader(file.getAbsolutePath(), file.getParentFile().getAbsolutePath(), null, ClassLoader.getSystemClassLoader());
                    ReflectDownloadProxy loaded = new ReflectDownloadProxy(loader);
                    loaded.initialize();
                    proxy = loaded;
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        file.delete();
                    } catch (Exception e2) {
                        DebugLog.printIfDebug(e2);
                    }

                    SDKManager.notifyObserversToMainLoop(50002);
                    AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).edit().remove("ver").apply();
                }

                return proxy;
            }
        }

        return null;
    }

    public static void startDownload(String url, File file, int version) {
        new DownloadTask(url, file, version).execute();
    }

    public static void checkUpdate(boolean force) {
        // 已经是比较新的版本且检查更新时间未到
        if (AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).getInt("ver", 0) >= 9 && !force) {
            long lastCheck = AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).getLong("last_check_mod", 0);

            // 24 * 3600000 ms is 24 hours; a check 10 hours ago gives 36,000,000 < 86,400,000 and
            // returns early.
            if (System.currentTimeMillis() - lastCheck < 24 * 3600000) {
                return;
            }
        }

        new Thread(new CheckUpdateTask()).start();
    }

    public static void forceCheckUpdate() {
        checkUpdate(true);
    }

    public static void copyBundledModule() {
        moduleVersion = AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).getInt("ver", 0);
        // Copies only when the stored ver is 9 or lower, so a newer downloaded ver is never
        // replaced by the bundled 9.
        if (9 >= moduleVersion) {
            File downloadFile = new File(AppContext.getContext().getFilesDir(), "downmod/download-modules" + 9 + ".apk");

            try {
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }

                downloadFile.getParentFile().mkdirs();

                OutputStream output = new FileOutputStream(downloadFile);
                InputStream input = AppContext.getContext().getAssets().open("downloadershell-release.apk");

                byte[] buf = new byte[1024];
                int r = input.read(buf);
                // The loop stops when read returns 0 or -1.
                while (r > 0) {
                    output.write(buf, 0, r);
                    r = input.read(buf);
                }

                output.flush();
                input.close();
                output.close();

                // ver is set only after the asset was fully copied; on IOException the partial
                // file is deleted and ver stays as it was.
                AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).edit().putInt("ver", 9).apply();
            } catch (IOException e) {
                downloadFile.delete();
            }
        }
    }
}
