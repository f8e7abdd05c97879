/*
 * Dialog confirmation that loads the download tasks not yet finished from DownloadTaskDb and
 * merges them into the activity's list.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.util.List;

final class RefreshListClickListener implements DialogInterface.OnClickListener
{
    RefreshListClickListener(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Opens the task database with the application instance rather than the activity, so the
        // lookup does not depend on this activity's context.
        List<DownloadTaskInfo> downloadTaskInfoList = DownloadTaskDb.getInstance(TransferApplication.getInstance())
                .getUnfinishedTasks();
        ReceiveSoftActivity.mergeItems(activity, downloadTaskInfoList);
    }

    final ReceiveSoftActivity activity;
}
