package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.concurrent.Executors;

/**
 * Starts the delete task once; the downloadReady flag on TransferApplication blocks a second
 * start.
 */
final class EraseStartClickListener implements DialogInterface.OnClickListener {
    final EraseActivity activity;

    EraseStartClickListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((ScrollView) this.activity.findViewById(R.id.scroll)).smoothScrollTo(0, 0);
        this.activity.actionButton.setBackgroundResource(R.drawable.bg_red_ok_button);
        this.activity.actionButton.setTextColor(this.activity.getResources().getColor(R.color.grey_color));
        // The flag is set before execute, so a repeat click shows the toast instead of starting
        // the task again.
        if (!TransferApplication.getInstance().getDownloadReady()) {
            TransferApplication.getInstance().setDownloadReady(Boolean.valueOf(true));
            Log.e("TASK", "onClick mDeleteSdcardTask.execute()");
            try {
                // A task that has already run throws here, and the catch reports that case with
                // the same toast.
                this.activity.deleteTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "the task has already been executed", Toast.LENGTH_SHORT).show();
            }
            this.activity.animationShown = false;
            return;
        }
        Toast.makeText(this.activity, "the task has already been executed", Toast.LENGTH_SHORT).show();
    }
}
