/*
 * Retries one item by calling the activity's downloadOrResume with true and action 1, the same
 * call ItemActionListener makes for statuses 0, 6, 7 and 8.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.ui.view.SoftItem;

// 重试安装
final class RetryInstallClickListener implements DialogInterface.OnClickListener {
    final ReceiveSoftActivity activity;
    private final SoftItem item;

    RetryInstallClickListener(ReceiveSoftActivity activity, SoftItem softItem) {
        this.activity = activity;
        this.item = softItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.downloadOrResume(item, true, 1);
    }
}
