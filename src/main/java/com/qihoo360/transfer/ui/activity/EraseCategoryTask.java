/*
 * Runnable that defers a call to activity.scanCategory with a fixed category and offset, the same
 * call EraseProgressCallback makes after each completed step.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;

final class EraseCategoryTask implements Runnable {

    final TransferEraseActivity activity;

    private final TransferCategory category;

    private final long offset;

    EraseCategoryTask(TransferEraseActivity activity, TransferCategory category,
            long offset) {
        this.activity = activity;
        this.category = category;
        this.offset = offset;
    }

    @Override
    public void run() {
        activity.scanCategory(category, offset);
    }
}
