package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.TickListener;

/**
 * Tick listener for erasing one category; amount is the quantity removed so far.
 */
final class EraseCountdownListener implements TickListener {
    final EraseActivity activity;

    private final TransferCategory category;

    EraseCountdownListener(EraseActivity activity, TransferCategory transferCategory) {
        this.activity = activity;
        this.category = transferCategory;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(long amount) {
        // totalSize is only stored on completion, while progress ticks just display totalSize -
        // amount. For example, totalSize 500 and amount 120 shows 380.
        EraseActivity.setTotalSizeText(this.activity, this.activity.totalSize - amount);
        this.activity.totalSize = this.activity.totalSize - amount;
        // The category size is left unchanged if subtracting would make it negative.
        if (this.activity.currentCategorySize - amount >= 0) {
            this.activity.listView.setSize(this.category, this.activity.currentCategorySize - amount);
        }
        this.activity.listView.finishCategory(this.category);
        // Waits 350 ms before moving on to the next category.
        this.activity.handler.postDelayed(new EraseCategoryTimerRunnable(this, this.category), 350);
    }

    @Override
    public final void onProgress(long amount) {
        EraseActivity.setTotalSizeText(this.activity, this.activity.totalSize - amount);
        if (this.activity.currentCategorySize - amount >= 0) {
            this.activity.listView.setSize(this.category, this.activity.currentCategorySize - amount);
        }
    }
}
