/*
 * Turns each event-center notification into a DownloadEntry for the download center screen and
 * merges it in with state 5.
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.event.EventCenter;

public final class DownloadCenterObserver
        implements
            EventCenter.Observer {
    final DownLoadCenterAcitivity activity;

    public DownloadCenterObserver(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void update(int event, Object... args) {
        // The event code, args[0] and args[1] are not read; args needs at least eight elements,
        // with Longs at 2 and 3 and Strings at 4 to 7, or the index or cast throws.
        DownloadEntry item = new DownloadEntry(activity);
        item.size = (Long) args[2];
        item.downloaded = (Long) args[3];
        item.packageName = (String) args[4];
        item.iconUrl = (String) args[5];
        item.md5 = (String) args[6];
        item.url = (String) args[7];
        item.state = 5;
        activity.mergeItem(item);
    }
}
