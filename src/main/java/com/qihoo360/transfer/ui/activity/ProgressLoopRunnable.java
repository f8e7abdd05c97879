package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;

/**
 * Re-checks the Other category until the sdcard scan has completed.
 */
final class ProgressLoopRunnable implements Runnable {
    final TransferEraseActivity activity;

    ProgressLoopRunnable(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.checkCategory(TransferCategory.Other);
    }
}
