/*
 * Handles the confirm button of the erase prompt. It records the click event, scrolls the page to
 * the top and restyles the erase button. It then starts mDeleteSdcardTask on a new cached thread
 * pool, unless the application already reports a delete task running, in which case a toast is
 * shown instead.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.QdasUtil;

import java.util.concurrent.Executors;

/**
 * Starts the delete task once; the delete-task-running flag on TransferApplication blocks a second
 * start.
 */
final class EraseStartClickListener implements DialogInterface.OnClickListener {
    final EraseActivity activity;

    EraseStartClickListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The event is recorded before any check, so it is logged even when the task is already
        // running.
        QdasUtil.clickEventByTag("Erase_sure");
        ((ScrollView) this.activity.findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
        this.activity.mEraseButton.setBackgroundResource(R.drawable.erase_done_button_style);
        this.activity.mEraseButton.setTextColor(this.activity.getResources().getColor(R.color.white));
        // The running flag is set before execution starts, so a second confirm in the meantime
        // takes the toast branch below.
        if (!TransferApplication.getInstance().isDeleteSDCardTaskRun()) {
            TransferApplication.getInstance().setDeleteSDCardTaskRun(Boolean.valueOf(true));
            Log.e("TASK", "onClick mDeleteSdcardTask.execute()");
            try {
                // Each start creates a new cached thread pool. If execution throws, the stack
                // trace is printed and the same toast is shown.
                this.activity.mDeleteSdcardTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, this.activity.getString(R.string.erase_run_task_text), Toast.LENGTH_SHORT).show();
            }
            // Reached whether execution succeeded or threw, so cancelDeleteTask is cleared after
            // every start attempt.
            this.activity.cancelDeleteTask = false;
            return;
        }
        Toast.makeText(this.activity, this.activity.getString(R.string.erase_run_task_text), Toast.LENGTH_SHORT).show();
    }
}
