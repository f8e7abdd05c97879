/*
 * Dialog handler that records the download info and shows the resume toast only for action 4, and
 * dismisses the activity's conflictDialog in every case.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.SoftItem;

// 重试下载
final class RetryClickListener implements DialogInterface.OnClickListener {
    final ReceiveSoftActivity activity;
    private final int action;
    private final SoftItem item;

    RetryClickListener(ReceiveSoftActivity activity, int action, SoftItem softItem) {
        this.activity = activity;
        this.action = action;
        this.item = softItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other action values skip the record and the toast; no download is started or resumed
        // here.
        if (action == 4) {
            activity.recordDownloadInfo(item, action);
            Toast.makeText(activity, activity.getString(R.string.action_down_resume), Toast.LENGTH_SHORT).show();
        }
        activity.conflictDialog.dismiss();
    }
}
