/*
 * Holds one download as a serializable record: its keys (id, package name, URL), display data,
 * sizes and status. Callers set the public fields directly, or fill them from a service record
 * through fromQHDownloadResInfo. ReflectDownloadProxy reads id, packageName and url, in that
 * order, to find the matching service record.
 */
package cn.dorrorex.appstore.open.entity;

import cn.dorrorex.appstore.open.utils.ReflectFieldAccessor;

import java.io.Serializable;
import java.util.Map;

public class DownloadItem implements Serializable , Cloneable{

    private boolean isSystemTask = false;

    public String id = null;

    public String icon = null;

    public String name = null;

    public String packageName = null;

    public String url = null;

    public String apkMd5 = null;

    public String versionCode = null;

    public String versionName = null;

    public boolean fromZhushou = false;

    public String mime = null;

    public String localPath = null;

    public long totalSize = 0;

    public long finishedSize = 0;

    public int status = 0;

    public Map customHeader = null;

    /**
     * Stamped when the object is created; volatile so that a write on one thread is seen by
     * readers on other threads.
     */
    public volatile long lastDownloadStartTime = System.currentTimeMillis();

    @Override
    public DownloadItem clone() {
        DownloadItem o = null;
        try {
            o = (DownloadItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Copies status, id, names, URL, byte counts and save path by field name from an untyped
     * service record. A null record leaves this item unchanged.
     */
    public void fromQHDownloadResInfo(Object res) {
        if (res != null) {
            Class c = res.getClass();

            this.status = ReflectFieldAccessor.getIntField(c, res, "mStatus");
            this.id = ReflectFieldAccessor.getStringField(c, res, "id");
            this.packageName = ReflectFieldAccessor.getStringField(c, res, "resPackageName");
            this.name = ReflectFieldAccessor.getStringField(c, res, "resName");
            this.url = ReflectFieldAccessor.getStringField(c, res, "downloadUrl");
            this.finishedSize = ReflectFieldAccessor.getLongField(c, res, "mCurrentBytes");
            this.totalSize = ReflectFieldAccessor.getLongField(c, res, "mTotalBytes");
            this.localPath = ReflectFieldAccessor.getStringField(c, res, "savePath");

            // True only when downloadFrom is exactly "opensdk-zhushou"; any other value, including
            // null, gives false.
            this.fromZhushou = "opensdk-zhushou".equals(ReflectFieldAccessor.getStringField(c, res, "downloadFrom"));
        }
    }

    public int toQHStatus() {
        return 0;
    }

    public int toQHErrorCode() {
        return 0;
    }

}
