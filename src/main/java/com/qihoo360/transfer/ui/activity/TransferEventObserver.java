/*
 * Maps download events from the event center onto rows of ReceiveSoftActivity's list, with the
 * event code in data[1] choosing the case. 190 and 191 mark a row in progress, in state 1. 192
 * marks it failed in state 4 with the error text, and 193 sets state 6 or 0. 200 marks it finished
 * and installable with the same values ErrorEventObserver uses. Any other code is ignored, and the
 * group argument is never read.
 */
package com.qihoo360.transfer.ui.activity;

import cn.dorrorex.appstore.open.event.EventCenter;

import com.qihoo360.transfer.ui.view.SoftItem;

public final class TransferEventObserver implements EventCenter.Observer {
    final ReceiveSoftActivity activity;

    public TransferEventObserver(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void update(int group, Object... data) {
        // data[1] must be an Integer; null throws NullPointerException on unboxing.
        switch ((Integer) data[1]) {

        case 190:
        case 191:
        {
            SoftItem softItem = new SoftItem();
            // Payload layout, the same in every case: [0] is the task id (null becomes "null"),
            // [2] and [3] are Long byte counts, and [4] to [7] are package, name, URL and file
            // path.
            softItem.taskId = (new StringBuilder(String.valueOf((String) data[0])))
                    .toString();
            softItem.downloadSize = (Long) data[2];
            softItem.fileSize = (Long) data[3];
            softItem.packageName = (String) data[4];
            softItem.name = (String) data[5];
            softItem.url = (String) data[6];
            softItem.filePath = (String) data[7];
            softItem.statusText = this.activity
                    .getString(2131427859);
            softItem.state = 1;
            this.activity.receiveSoftList.updateItem(softItem);
            return;
        }

        case 192:
        {
            SoftItem softItem = new SoftItem();
            softItem.taskId = (new StringBuilder(String.valueOf((String) data[0])))
                    .toString();
            softItem.downloadSize = (Long) data[2];
            softItem.fileSize = (Long) data[3];
            softItem.packageName = (String) data[4];
            softItem.name = (String) data[5];
            softItem.url = (String) data[6];
            softItem.filePath = (String) data[7];
            // Only this case reads data[8], the error text shown as the row's message.
            String errorMsg = (String) data[8];
            softItem.statusText = this.activity
                    .getString(2131427859);
            softItem.state = 4;
            softItem.message = errorMsg;
            // Failed rows go through updateFailedItem instead of updateItem.
            this.activity.receiveSoftList.updateFailedItem(softItem);
            return;
        }

        case 193:
        {
            SoftItem softItem = new SoftItem();
            softItem.taskId = (new StringBuilder(String.valueOf((String) data[0])))
                    .toString();
            softItem.downloadSize = (Long) data[2];
            softItem.fileSize = (Long) data[3];
            softItem.packageName = (String) data[4];
            softItem.name = (String) data[5];
            softItem.url = (String) data[6];
            softItem.filePath = (String) data[7];
            softItem.statusText = this.activity
                    .getString(2131427859);
            softItem.message = "";
            // The state depends on bytes already downloaded. For example, 1048576 bytes gives
            // state 6, and 0 bytes gives state 0.
            if ((Long) data[2] > 0L) {
                softItem.state = 6;
            } else {
                softItem.state = 0;
            }
            this.activity.receiveSoftList.updateItem(softItem);
            return;
        }

        case 200:
        {
            SoftItem softItem = new SoftItem();
            softItem.statusText = this.activity
                    .getString(2131427867);
            softItem.message = this.activity
                    .getString(2131427876);
            softItem.state = 5;
            softItem.installable = true;
            softItem.downloading = false;
            softItem.taskId = (new StringBuilder(String.valueOf((String) data[0])))
                    .toString();
            softItem.downloadSize = (Long) data[2];
            softItem.fileSize = (Long) data[3];
            softItem.packageName = (String) data[4];
            softItem.name = (String) data[5];
            softItem.url = (String) data[6];
            softItem.filePath = (String) data[7];
            this.activity.receiveSoftList.updateItem(softItem);
            return;
        }

        default:
            return;
        }
    }
}
