/*
 * Turns every event-center notification it receives, whatever its group, into a finished-download
 * row. It builds a SoftItem in state 5, installable and not downloading, with status and message
 * from string resources, and passes it to receiveSoftList.updateItem.
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.event.EventCenter;

import com.qihoo360.transfer.ui.view.SoftItem;

public final class ErrorEventObserver implements EventCenter.Observer {
    final ReceiveSoftActivity activity;

    public ErrorEventObserver(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void update(int group, Object... data) {
        SoftItem softItem = new SoftItem();
        softItem.statusText = this.activity.getString(2131427867);
        softItem.message = this.activity.getString(2131427876);
        softItem.state = 5;
        softItem.installable = true;
        softItem.downloading = false;
        // Payload layout: [0] is the task id (String.valueOf turns null into "null"), [2] and [3]
        // are Long byte counts, and [4] to [7] are package, name, URL and file path. [1] is not
        // read here, and any other types throw ClassCastException.
        softItem.taskId = (new StringBuilder(String.valueOf((String) data[0])))
                .toString();
        softItem.downloadSize = (Long) data[2];
        softItem.fileSize = (Long) data[3];
        softItem.packageName = (String) data[4];
        softItem.name = (String) data[5];
        softItem.url = (String) data[6];
        softItem.filePath = (String) data[7];
        this.activity.receiveSoftList.updateItem(softItem);
    }
}
