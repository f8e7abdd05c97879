/*
 * Removes one category row from the erase list, then posts an EraseCategoryDelayRunnable on the
 * activity's handler 350 ms later to continue the chain with the next category.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.EraseListView.EraseItemCategory;

final class EraseCategoryFadeRunnable implements Runnable {
    final EraseActivity activity;
    private final EraseItemCategory category;

    EraseCategoryFadeRunnable(EraseActivity activity, EraseItemCategory transferCategory) {
        this.activity = activity;
        this.category = transferCategory;
    }

    @Override
    public final void run() {
        this.activity.mEraseListView.findViewById(R.id.left_img_iv);
        this.activity.mEraseListView.remove(this.category);
        // Passing this lets the delayed task reach the activity via parent. The 350 ms gap leaves
        // the removal visible before the next category starts.
        this.activity.mHandler.postDelayed(new EraseCategoryDelayRunnable(this, this.category), 350);
    }
}
