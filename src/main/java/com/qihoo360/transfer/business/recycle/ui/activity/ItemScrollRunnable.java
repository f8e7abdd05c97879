/*
 * Scrolls the step list down by the height of the current step after a step is confirmed. It then
 * records the resulting scroll position as the fragment's new offset.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.StepSelectView;

final class ItemScrollRunnable implements Runnable {
    final Step2ItemListener listener;
    private final StepSelectView item;

    ItemScrollRunnable(Step2ItemListener step2ItemListener, StepSelectView stepSelectView) {
        listener = step2ItemListener;
        item = stepSelectView;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        item.getLocationOnScreen(location);
        // Example: an offset of 200 and a current child 150 tall give scrollTo(0, 350). The offset
        // is then read back from getScrollY, because scrolling stops at the end of the content.
        int scrollPosition = listener.fragment.offset
                + listener.fragment.listLayout.getChildAt(listener.fragment.index).getMeasuredHeight();
        listener.fragment.scrollView.scrollTo(0, scrollPosition);
        listener.fragment.offset = listener.fragment.scrollView.getScrollY();
    }
}
