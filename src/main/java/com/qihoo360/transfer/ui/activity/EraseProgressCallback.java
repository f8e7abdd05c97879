/*
 * TickListener that shows the running item count during one scan step of a category. When the step
 * completes, it adds the step's items to activity.totalCount and scans the category again from
 * baseSize plus those items.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.TickListener;

final class EraseProgressCallback implements TickListener {

    final TransferEraseActivity activity;

    private final TransferCategory category;

    private final long baseSize;

    EraseProgressCallback(TransferEraseActivity activity,
            TransferCategory category, long baseSize) {
        this.activity = activity;
        this.category = category;
        this.baseSize = baseSize;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long progress) {
        activity.updateCount(activity.totalCount + progress);
    }

    @Override
    public void onComplete(long itemCount) {
        // Example: totalCount 100, baseSize 50 and itemCount 20 show 120, make totalCount 120, and
        // rescan from 70.
        activity.updateCount(activity.totalCount + itemCount);
        activity.totalCount += itemCount;
        activity.scanCategory(category, baseSize + itemCount);
    }
}
