/*
 * Waits for the erase screen to be ready before showing counts and, when asked to, starting the
 * delete at once. It requires both mEraseListView.isInit() and checkBusinessHasLoaded() to be
 * true. When they are, it dismisses the loading dialog, loads the category counts and, if
 * mIsEraseRightNow is set, starts mDeleteSdcardTask under the same single-run guard that
 * EraseStartClickListener uses. Otherwise it hands back to startWork so the check repeats.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.concurrent.Executors;

final class EraseStartWorkRunnable implements Runnable {
    final EraseActivity activity;

    EraseStartWorkRunnable(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If either check fails, control goes to startWork, which checks again 100 ms later.
        if (this.activity.mEraseListView.isInit()) {
            // Reached only once the list is initialised; loaded business data is the second
            // condition.
            if (this.activity.checkBusinessHasLoaded()) {
                // The dialog may be absent, so it is dismissed only when present.
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                // Counts are loaded before the task starts, so the screen shows totals before the
                // deletion begins.
                this.activity.loadAllCategoryCount();
                // When mIsEraseRightNow is false, only the loading dialog is closed and the counts
                // are filled in; the delete task is not started here.
                if (this.activity.mIsEraseRightNow) {
                    this.activity.mEraseButton.setBackgroundResource(R.drawable.erase_done_button_style);
                    this.activity.mEraseButton.setTextColor(this.activity.getResources().getColor(R.color.white));
                    // The shared flag keeps a second task from starting if the confirm button
                    // already launched one.
                    if (!TransferApplication.getInstance().isDeleteSDCardTaskRun()) {
                        TransferApplication.getInstance().setDeleteSDCardTaskRun(Boolean.valueOf(true));
                        try {
                            // On an exception the stack trace is printed and the busy toast is
                            // shown. cancelDeleteTask is still cleared afterwards.
                            this.activity.mDeleteSdcardTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this.activity, this.activity.getString(R.string.erase_run_task_text), Toast.LENGTH_SHORT).show();
                        }
                        this.activity.cancelDeleteTask = false;
                        Log.e("TASK", "startWork mDeleteSdcardTask.execute()");
                    } else {
                        Toast.makeText(this.activity, this.activity.getString(R.string.erase_run_task_text), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // The business data is not loaded yet, so control returns to startWork to try
                // again.
                this.activity.startWork();
            }
        } else {
            this.activity.startWork();
        }
    }
}
