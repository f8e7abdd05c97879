/*
 * Tracks erase-check progress for one category and chains the categories: on completion it adds
 * that category's count to the activity's running totalCount, refreshes the displayed count, and
 * starts checkCategory for the next category, calling finishLoading after App.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.TickListener;

final class EraseProgressListener implements TickListener {
    private final TransferCategory category;
    final TransferEraseActivity activity;

    EraseProgressListener(TransferEraseActivity activity, TransferCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(long count) {
        // The display gets the new sum before totalCount is stored; for example, totalCount 120
        // plus a finished count of 30 shows 150 and leaves totalCount at 150.
        this.activity.updateCount(this.activity.totalCount + count);
        activity.totalCount += count;
        // Each finished category starts the next one; App is the last
        switch (category) {
            // Following the cases gives the order Document, Audio, Video, Image, Other, Calllog,
            // Contact, Sms, App.
            case App:
                activity.finishLoading();
                break;
            case Sms:
                this.activity.checkCategory(TransferCategory.App);
                break;
            case Contact:
                this.activity.checkCategory(TransferCategory.Sms);
                break;
            case Calllog:
                this.activity.checkCategory(TransferCategory.Contact);
                break;
            case Image:
                this.activity.checkCategory(TransferCategory.Other);
                break;
            case Video:
                this.activity.checkCategory(TransferCategory.Image);
                break;
            case Audio:
                this.activity.checkCategory(TransferCategory.Video);
                break;
            case Document:
                this.activity.checkCategory(TransferCategory.Audio);
                break;
            case Other:
                this.activity.checkCategory(TransferCategory.Calllog);
                break;
            // A category without a case here ends the chain without calling finishLoading.
            default:
                break;
        }
    }

    @Override
    public final void onProgress(long count) {
        // Progress shows totalCount plus the partial count without changing totalCount, so only
        // onComplete accumulates.
        this.activity.updateCount(this.activity.totalCount + count);
    }
}
