package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;

/**
 * When run, starts the erase check at the Other category on the erase activity.
 */
final class EraseActivityRunnable implements Runnable {
    final TransferEraseActivity activity;

    EraseActivityRunnable(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.checkCategory(TransferCategory.Other);
    }
}
