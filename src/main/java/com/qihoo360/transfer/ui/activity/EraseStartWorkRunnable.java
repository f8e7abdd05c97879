package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.concurrent.Executors;

/**
 * Checks whether the list view is ready and loading is complete, and only then may it start the
 * delete task.
 */
final class EraseStartWorkRunnable implements Runnable {
    final EraseActivity activity;

    EraseStartWorkRunnable(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If either check fails, control goes to postCheckRunnable instead of waiting here.
        if (this.activity.listView.isReady()) {
            if (EraseActivity.isLoadComplete(this.activity)) {
                if (this.activity.loadingDialog != null) {
                    this.activity.loadingDialog.dismiss();
                }
                EraseActivity.resetProgress(this.activity);
                // When rightNow is false, only the loading dialog and the progress are reset, and
                // the delete task is not started here.
                if (this.activity.rightNow) {
                    this.activity.actionButton.setBackgroundResource(R.drawable.bg_red_ok_button);
                    this.activity.actionButton.setTextColor(this.activity.getResources().getColor(R.color.grey_color));
                    // This is the same one-shot guard as in EraseStartClickListener: the flag is
                    // set before execute, so neither path starts the task twice.
                    if (!TransferApplication.getInstance().getDownloadReady()) {
                        TransferApplication.getInstance().setDownloadReady(Boolean.valueOf(true));
                        try {
                            this.activity.deleteTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this.activity, "the task has already been executed", Toast.LENGTH_SHORT).show();
                        }
                        this.activity.animationShown = false;
                        Log.e("TASK", "startWork mDeleteSdcardTask.execute()");
                    } else {
                        Toast.makeText(this.activity, "the task has already been executed", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                this.activity.postCheckRunnable();
            }
        } else {
            this.activity.postCheckRunnable();
        }
    }
}
