package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.TickListener;

/**
 * Fades iconView by one alpha step on every tick.
 */
final class EraseFadeListener implements TickListener {
    final EraseActivity activity;

    EraseFadeListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(long amount) {
        // The counter stops at 255, so alpha never drops below 0. For example, a counter of 100
        // gives alpha 155.
        if (this.activity.unusedCounter <= 254) {
            this.activity.unusedCounter = this.activity.unusedCounter + 1;
        }
        this.activity.iconView.setAlpha(255 - this.activity.unusedCounter);
    }

    @Override
    public final void onProgress(long amount) {
        if (this.activity.unusedCounter <= 254) {
            this.activity.unusedCounter = this.activity.unusedCounter + 1;
        }
        this.activity.iconView.setAlpha(255 - this.activity.unusedCounter);
    }
}
