/*
 * Dialog button that abandons the SD card delete. It cancels the delete task, shows the
 * application loading state, then closes the erase screen with a slide animation chosen by layout
 * direction.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

final class EraseFinishClickListener implements DialogInterface.OnClickListener {
    private final boolean finishOnClick = true;
    final EraseActivity activity;

    EraseFinishClickListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The delete task is cancelled before the activity finishes, so the task is not left
        // running against a closing screen.
        this.activity.cancelDeleteTask();
        TransferApplication.getInstance().startLoading();
        if (this.finishOnClick) {
            // cancelDeleteTask is set before finish() is called, so no wipe prompt follows.
            this.activity.cancelDeleteTask = true;
            this.activity.finish();
            // Right-to-left layouts slide in from the top; other layouts slide in from the bottom.
            if (TransferApplication.rtlLayout) {
                this.activity.overridePendingTransition(R.anim.into_top, R.anim.out_bottom);
                return;
            } else {
                this.activity.overridePendingTransition(R.anim.into_bottom, R.anim.out_top);
                return;
            }
        }
    }
}
