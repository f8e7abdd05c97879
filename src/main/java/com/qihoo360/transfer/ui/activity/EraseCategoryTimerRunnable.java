/*
 * Follows an EraseCountdownListener's completion and starts deletion of the next category, in the
 * same order as EraseCategoryDelayRunnable. The order is App, Sms, Contact, Calllog, Other, Image,
 * Video, Audio, Document, and Document ends in onAllDataRemoved. It is posted 350 ms after the
 * finished category is removed from the list, and reaches the activity through the listener that
 * created it.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.EraseListView.EraseItemCategory;

final class EraseCategoryTimerRunnable implements Runnable {
    final EraseCountdownListener parent;
    private final EraseItemCategory category;

    EraseCategoryTimerRunnable(EraseCountdownListener eraseCountdownListener, EraseItemCategory transferCategory) {
        this.parent = eraseCountdownListener;
        this.category = transferCategory;
    }

    @Override
    public final void run() {
        // Moves on to the next category in erase order
        switch (this.category) {
            // Each case passes on the successor of the category just counted down. For example,
            // Other leads to Image, and Image leads to Video.
            case Sms:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Contact);
                return;
            case Contact:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Calllog);
                return;
            case Calllog:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Other);
                return;
            // The count-down chain ends here; only Document triggers onAllDataRemoved.
            case Document:
                this.parent.activity.onAllDataRemoved();
                return;
            case Audio:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Document);
                return;
            case Image:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Video);
                return;
            case Video:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Audio);
                return;
            case App:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Sms);
                return;
            case Other:
                this.parent.activity.startFakeDeleteDataAnim(EraseItemCategory.Image);
                return;
            // Any other category stops the chain without calling onAllDataRemoved.
            default:
                return;
        }
    }
}
