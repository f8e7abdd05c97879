/*
 * Runnable that asks DataUtils to refresh the taken dates of the pictures in one history item's
 * group, identified by that group's md5.
 */
package com.qihoo360.feichuan.datatransfer;

import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.transfer.util.DataUtils;

class RefreshPicDateTask implements Runnable {
    RefreshPicDateTask(PicDateRefreshCallback picDateRefreshCallback, History_Item item) {
        parent = picDateRefreshCallback;
        this.item = item;

    }

    final PicDateRefreshCallback parent;
    final History_Item item;

    @Override
    public void run() {
        DataUtils.refreshAllPicDateTaken(item.groupInfo.md5);
    }
}
