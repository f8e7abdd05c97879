// Stand-in for the store download module's record keeper (the store's download module, outside code): keeps the downloads by id and finds them by id, package and url.
package com.qihoo.appstore.downloadservice;

import com.qihoo.appstore.utils.GlobalObjs;
import com.qihoo.download.base.QHDownloadResInfo;
import com.qihoo.productdatainfo.base.BaseResInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadInfoMgr {
    private final Map<String, QHDownloadResInfo> downloads = new LinkedHashMap<String, QHDownloadResInfo>();
    private int lastId;

    /** A new record for the app, not kept until UpdateData; it saves to the card unless the SDK sets savePath. */
    public synchronized QHDownloadResInfo newDownloadInfo(BaseResInfo res) {
        QHDownloadResInfo info = new QHDownloadResInfo();
        info.id = String.valueOf(++lastId);
        info.resName = res.resName;
        info.resPackageName = res.resPackageName;
        info.downloadUrl = res.downloadUrl;
        info.downloadFrom = res.downLoadFrom;
        info.mTotalBytes = res.resSize;
        String name = res.downloadUrl.substring(res.downloadUrl.lastIndexOf('/') + 1);
        info.savePath = new File(new File(GlobalObjs.cardDir(), "Download"), name.isEmpty() ? res.resPackageName + ".apk" : name).getPath();
        return info;
    }

    public synchronized void UpdateData(QHDownloadResInfo info) {
        downloads.put(info.id, info);
    }

    public synchronized void remove(QHDownloadResInfo info) {
        downloads.remove(info.id);
    }

    public synchronized QHDownloadResInfo getDownloadInfoById(String id) {
        return downloads.get(id);
    }

    public synchronized QHDownloadResInfo getDownloadInfoByPackageName(String packageName) {
        for (QHDownloadResInfo info : downloads.values()) {
            if (packageName.equals(info.resPackageName)) {
                return info;
            }
        }
        return null;
    }

    public synchronized QHDownloadResInfo getDownloadInfoByUrl(String url) {
        for (QHDownloadResInfo info : downloads.values()) {
            if (url.equals(info.downloadUrl)) {
                return info;
            }
        }
        return null;
    }

    public synchronized Map<String, QHDownloadResInfo> getDownloads() {
        return new LinkedHashMap<String, QHDownloadResInfo>(downloads);
    }
}
