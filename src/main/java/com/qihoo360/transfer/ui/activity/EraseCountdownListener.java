/*
 * Drives one category's count-down from progress ticks. Each tick shows the remaining total and
 * the category's remaining count. On completion it stores the new total, removes the category row
 * and posts an EraseCategoryTimerRunnable 350 ms later to start the next category.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.EraseListView.EraseItemCategory;
import com.qihoo360.transfer.util.PercentAutoRunHelper.IPAutoRunListener;

final class EraseCountdownListener implements IPAutoRunListener {
    final EraseActivity activity;

    private final EraseItemCategory category;

    EraseCountdownListener(EraseActivity activity, EraseItemCategory transferCategory) {
        this.activity = activity;
        this.category = transferCategory;
    }

    @Override
    public final void OnPercentStart() {
    }

    @Override
    public final void OnPercentEnd(long amount) {
        // mTotalCount is only stored on completion, while progress ticks just display mTotalCount -
        // amount. For example, mTotalCount 500 and amount 120 shows 380.
        this.activity.setTotalNumText(this.activity.mTotalCount - amount);
        this.activity.mTotalCount = this.activity.mTotalCount - amount;
        // The row count is updated only while the difference is not negative. For example, with
        // deletecCount 40 and amount 50 the row keeps its previous number. deletecCount itself is
        // read here but never changed.
        if (this.activity.deletecCount - amount >= 0) {
            this.activity.mEraseListView.setCount(this.category, this.activity.deletecCount - amount);
        }
        this.activity.mEraseListView.remove(this.category);
        // The 350 ms delay lets the removal show before the next category starts.
        this.activity.mHandler.postDelayed(new EraseCategoryTimerRunnable(this, this.category), 350);
    }

    @Override
    public final void OnAutoRunPercent(long amount) {
        // Ticks only change what is shown; neither mTotalCount nor deletecCount is written here.
        this.activity.setTotalNumText(this.activity.mTotalCount - amount);
        if (this.activity.deletecCount - amount >= 0) {
            this.activity.mEraseListView.setCount(this.category, this.activity.deletecCount - amount);
        }
    }
}
