package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.TransferCategory;

/**
 * Marks a category as finished and, after 350 ms, hands off to EraseCategoryDelayRunnable to start
 * the next one.
 */
final class EraseCategoryFadeRunnable implements Runnable {
    final EraseActivity activity;
    private final TransferCategory category;

    EraseCategoryFadeRunnable(EraseActivity activity, TransferCategory transferCategory) {
        this.activity = activity;
        this.category = transferCategory;
    }

    @Override
    public final void run() {
        this.activity.listView.findViewById(R.id.item);
        this.activity.listView.finishCategory(this.category);
        this.activity.handler.postDelayed(new EraseCategoryDelayRunnable(this, this.category), 350);
    }
}
