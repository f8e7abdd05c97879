package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.ProgressCallback;

/**
 * Reports erase progress for one category and, on completion, starts the next category in a fixed
 * chain.
 */
final class EraseProgressListener implements ProgressCallback {
    private final TransferCategory category;
    final TransferEraseActivity activity;

    EraseProgressListener(TransferEraseActivity activity, TransferCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final void onStart() {
    }

    /**
     * totalCount holds only finished categories, so it is reported first and then advanced. For
     * example, with 10 done and 5 more, 15 is shown.
     */
    @Override
    public final void onComplete(long count) {
        TransferEraseActivity.access$1700(this.activity, this.activity.totalCount + count);
        activity.totalCount += count;
        // Each finished category starts the next one; App is the last
        switch (category) {
            case App:
                activity.finishLoading();
                break;
            case Sms:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.App);
                break;
            case Contact:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.Sms);
                break;
            case Calllog:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.Contact);
                break;
            case Image:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.Other);
                break;
            case Video:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.Image);
                break;
            case Audio:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.Video);
                break;
            case Document:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.Audio);
                break;
            case Other:
                TransferEraseActivity.access$1800(this.activity, TransferCategory.Calllog);
                break;
            // A category outside the chain ends it here without calling finishLoading.
            default:
                break;
        }
    }

    /**
     * Adds live progress to finished totals without storing it. For example, 10 finished plus 3 in
     * progress shows 13.
     */
    @Override
    public final void onProgress(long count) {
        TransferEraseActivity.access$1700(this.activity, this.activity.totalCount + count);
    }
}
