/*
 * Dims the erase list's left image as progress runs, using the activity's mCurrentProgressBg as a
 * shared counter. Both the tick and the end callback step the counter by one and set the image
 * alpha to 255 minus the counter.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.ImageView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.PercentAutoRunHelper.IPAutoRunListener;

/**
 * Fades the list's left image by one alpha step on every tick.
 */
final class EraseFadeListener implements IPAutoRunListener {
    final EraseActivity activity;

    EraseFadeListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnPercentStart() {
    }

    @Override
    public final void OnPercentEnd(long amount) {
        // The counter stops at 255, so the alpha never goes below 0. For example, at 254 it
        // becomes 255 and the alpha becomes 0; later calls leave it at 0.
        if (this.activity.mCurrentProgressBg <= 254) {
            this.activity.mCurrentProgressBg = this.activity.mCurrentProgressBg + 1;
        }
        ((ImageView) this.activity.mEraseListView.findViewById(R.id.left_img_iv)).setAlpha(255 - this.activity.mCurrentProgressBg);
    }

    @Override
    public final void OnAutoRunPercent(long amount) {
        if (this.activity.mCurrentProgressBg <= 254) {
            this.activity.mCurrentProgressBg = this.activity.mCurrentProgressBg + 1;
        }
        ((ImageView) this.activity.mEraseListView.findViewById(R.id.left_img_iv)).setAlpha(255 - this.activity.mCurrentProgressBg);
    }
}
