/*
 * Defines the contract for a download backend. Callers queue, start, pause, resume and cancel
 * DownloadItem records, look them up by id, package name or URL, read status and the item list,
 * and open built-in dialogs. ReflectDownloadProxy is one implementation.
 */
package cn.dorrorex.appstore.open.download;

import android.content.Context;

import cn.dorrorex.appstore.open.entity.DownloadItem;

import java.io.File;
import java.util.List;

public interface DownloadProxy {
    /**
     * Dialog type codes that startDialog accepts as its dialogType argument.
     */
    public static final int DOWNLOAD_HISTORY_DIALOG = 0x00;
    public static final int APPLIST_DIALOG = 0x01;
    public static final int APPINFO_DIALOG = 0x02;

    void free();
    /**
     * @param urlOrId urlOrId
     * @return status
     */
    int getDownloadStatus(String urlOrId);
    /**
     * add download to queue.
     * @param item item
     */
    String startDownload(DownloadItem item);

    void cancelDownload(DownloadItem downloadItem);

    boolean addDownload(DownloadItem downloadItem);

    void enableLog(Context context, File logDir, boolean logMode);

    List getDownloadItems();

    DownloadItem findDownloadItemById(String id);

    DownloadItem findDownloadItemByPackageName(String packageName);

    DownloadItem findDownloadItemByUrl(String url);

    /**
     * pause
     * @param downloadItem downloadItem
     */
    void pauseDownload(DownloadItem downloadItem);

    /**
     * try to resume
     * @param downloadItem downloadItem
     */
    void resumeDownload(DownloadItem downloadItem);

    /**
     * cancel
     */
    void cancelAll();

    int getRunningTaskCount();

    /**
     * The contents of args depend on dialogType; in ReflectDownloadProxy only APPINFO_DIALOG reads
     * them.
     */
    void startDialog(Context context, int dialogType, Object... args);

    boolean supportResume();
}
