// Stand-in for the store download module's download helper (the store's download module, outside code): keeps a new download and starts it.
package com.qihoo.downloadservice;

import com.qihoo.appstore.utils.GlobalObjs;
import com.qihoo.download.base.QHDownloadResInfo;
import com.qihoo.downloadmanager.DownloadManager;
import com.qihoo.productdatainfo.base.ApkResInfo;

public class DownloadServiceClientHelper {
    public void download(ApkResInfo res) {
        QHDownloadResInfo info = GlobalObjs.downloadInfoMgr.newDownloadInfo(res);
        GlobalObjs.downloadInfoMgr.UpdateData(info);
        DownloadManager.getInstance().startDownload(info);
    }
}
