package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;

/**
 * Uses the same chain as EraseCategoryTimerRunnable: App, Sms, Contact, Calllog, Other, Image,
 * Video, Audio, Document.
 */
final class EraseCategoryDelayRunnable implements Runnable {
    final EraseCategoryFadeRunnable parent;
    private final TransferCategory category;

    EraseCategoryDelayRunnable(EraseCategoryFadeRunnable eraseCategoryFadeRunnable, TransferCategory transferCategory) {
        this.parent = eraseCategoryFadeRunnable;
        this.category = transferCategory;
    }

    @Override
    public final void run() {
        // Moves on to the next category in erase order
        switch (this.category) {
            case Sms:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Contact);
                return;
            case Contact:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Calllog);
                return;
            case Calllog:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Other);
                return;
            // Document is the last category and ends the scan.
            case Document:
                EraseActivity.finishScan(this.parent.activity);
                return;
            case Audio:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Document);
                return;
            case Image:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Video);
                return;
            case Video:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Audio);
                return;
            case App:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Sms);
                return;
            case Other:
                EraseActivity.scanCategory(this.parent.activity, TransferCategory.Image);
                return;
            // Any other category stops the chain without calling finishScan.
            default:
                return;
        }
    }
}
