/*
 * Turns a download service record into events for SDK observers. It reads the record's fields by
 * reflection and passes them, in a fixed positional order, to
 * SDKManager.notifyObserversToMainLoop. ReflectDownloadProxy.initialize hands the single instance
 * to the service, and ReflectDownloadProxy.startDownload calls it directly when a completed file
 * already exists.
 */
package cn.dorrorex.appstore.open.strongdownload;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.event.EventConstrants;
import cn.dorrorex.appstore.open.utils.ReflectFieldAccessor;

public class StrongDownloadStatusMonitor {


    /**
     * The instance is created once, when getInstance first triggers loading of this holder class;
     * JVM class initialization ensures every thread sees that same instance.
     */
    private static class InstanceHolder {
        public static final StrongDownloadStatusMonitor INSTANCE = new StrongDownloadStatusMonitor();
    }

    public static StrongDownloadStatusMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void checkConditionByUser(Object downloadInfo, int reason) {
    }

    public void onNoConnection() {
    }

    /**
     * Status 200 sends DOWNLOAD_COMPLETE; every other status sends DOWNLOAD_STATUS_CHANGE. Both
     * send id, status, current bytes, total bytes, package, name, URL, save path and speed text,
     * in that order, so observers read args by position. For example, args[2] = 512 and args[3] =
     * 1024 means half done. A null downloadInfo throws a NullPointerException from getClass.
     */
    public void onNotifyDownloadInfo(Object downloadInfo) {
        Class clazz = downloadInfo.getClass();
        int status = ReflectFieldAccessor.getIntField(clazz, downloadInfo, "mStatus");
        String id = ReflectFieldAccessor.getStringField(clazz, downloadInfo, "id");
        String pkg = ReflectFieldAccessor.getStringField(clazz, downloadInfo, "resPackageName");
        String name = ReflectFieldAccessor.getStringField(clazz, downloadInfo, "resName");
        String url = ReflectFieldAccessor.getStringField(clazz, downloadInfo, "downloadUrl");
        long currentBytes = ReflectFieldAccessor.getLongField(clazz, downloadInfo, "mCurrentBytes");
        long totalBytes = ReflectFieldAccessor.getLongField(clazz, downloadInfo, "mTotalBytes");
        String localPath = ReflectFieldAccessor.getStringField(clazz, downloadInfo, "savePath");
        String speedText = ReflectFieldAccessor.getStringField(clazz, downloadInfo, "mSpeedText");

        if (200 == status) {
            SDKManager.notifyObserversToMainLoop(EventConstrants.DOWNLOAD_COMPLETE,
                    id, status, currentBytes, totalBytes, pkg, name, url, localPath, speedText);
        } else {
            SDKManager.notifyObserversToMainLoop(EventConstrants.DOWNLOAD_STATUS_CHANGE,
                    id, status, currentBytes, totalBytes, pkg, name, url, localPath, speedText);
        }

    }

}
