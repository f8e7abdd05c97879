/*
 * On any EventCenter notification, builds a DownloadInfo from args[2] to args[7] in the same
 * layout DownloadEventListener reads. It reports the result to the activity with status 5 and an
 * empty message, checking neither type nor args[1].
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.event.EventCenter;

public final class DownloadStartObserver implements EventCenter.Observer {

    final PreDownLoadActiviry activity;

    public DownloadStartObserver(final PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void update(final int type, final Object... args) {
        final DownloadInfo info = new DownloadInfo(activity);
        info.downloadedSize = (Long) args[2];
        info.totalSize = (Long) args[3];
        info.packageName = (String) args[4];
        info.appName = (String) args[5];
        info.downloadUrl = (String) args[6];
        info.filePath = (String) args[7];
        info.status = 5;
        activity.updateIndexListener(info, "");

    }

}
