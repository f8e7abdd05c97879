/*
 * Runnable that Step2ItemListener.onPanelToggled posts to the scroll view. When it runs, it reads
 * the toggled item's on-screen position into a two-element array.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.StepSelectView;

final class ItemLocationRunnable implements Runnable {
    final Step2ItemListener listener;
    private final StepSelectView item;

    ItemLocationRunnable(Step2ItemListener step2ItemListener, StepSelectView stepSelectView) {
        listener = step2ItemListener;
        item = stepSelectView;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        item.getLocationOnScreen(location);
    }
}
