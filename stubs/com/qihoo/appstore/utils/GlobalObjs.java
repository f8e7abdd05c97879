// Stand-in for the store download module's entry (the store's download module, outside code): sets the module up and reports each download change to the SDK's monitor.
package com.qihoo.appstore.utils;

import com.qihoo.appstore.downloadservice.DownloadInfoMgr;
import com.qihoo.download.base.QHDownloadResInfo;
import com.qihoo.downloadservice.DownloadObjs;
import com.qihoo.downloadservice.DownloadServiceClientHelper;

import java.io.File;

/**
 * Loaded outside the app's class loader, so the SDK's objects (the monitor) and Android are reached
 * by reflection only.
 */
public class GlobalObjs {
    public static DownloadInfoMgr downloadInfoMgr;
    private static Object monitor;

    public static void onCreateDownloadProcess() {
        downloadInfoMgr = new DownloadInfoMgr();
        DownloadObjs.downloadServiceClientHelper = new DownloadServiceClientHelper();
    }

    public static void init(long id, Object statusMonitor) {
        monitor = statusMonitor;
    }

    /** Tells the monitor the record as it now stands. */
    public static void report(QHDownloadResInfo info) {
        try {
            monitor.getClass().getMethod("onNotifyDownloadInfo", Object.class).invoke(monitor, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The phone's card (Environment.getExternalStorageDirectory, as the monitor's class loader has it). */
    public static File cardDir() {
        try {
            return (File) Class.forName("android.os.Environment", true, monitor.getClass().getClassLoader())
                    .getMethod("getExternalStorageDirectory").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
