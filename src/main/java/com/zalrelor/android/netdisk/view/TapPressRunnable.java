/*
 * Runs after the tap delay, and only while touch mode is still 0. It sets mode 1, marks the
 * touched child and the list as pressed, lays out, moves the selector onto the child, and then
 * either schedules the long-press check or sets mode 2.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

 final class TapPressRunnable implements Runnable {
    final BaseListView listView;

    TapPressRunnable(BaseListView listView) {
        this.listView = listView;
    }

    public final void run() {
        if (listView.getTouchMode() == 0) {
            listView.setTouchMode(1);
            View child = listView.getChildAt(listView.motionPosition
                    - listView.getFirstVisiblePosition());

            // A child that has focusable views of its own is not pressed, and the touch mode stays
            // 1.
            if (child != null && !child.hasFocusable()) {
                listView.resetLayoutMode();
                if (!listView.isDataChanged()) {
                    child.setPressed(true);
                    listView.setPressed(true);
                    listView.layoutChildren();
                    listView.positionSelectorAt(listView.motionPosition, child);
                    listView.refreshDrawableState();

                    final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                    final boolean longClickable = listView.isLongClickable();
                    if (listView.getSelector() != null) {
                        Drawable selectorDrawable = listView.getSelector().getCurrent();
                        // A TransitionDrawable selector animates over the long-press timeout when
                        // long clicks are possible, so it finishes just as the long press fires;
                        // otherwise it is reset.
                        if (selectorDrawable != null
                                && selectorDrawable instanceof TransitionDrawable) {
                            if (longClickable) {
                                ((TransitionDrawable) selectorDrawable).startTransition(
                                        longPressTimeout);
                            } else {
                                ((TransitionDrawable) selectorDrawable).resetTransition();
                            }
                        }
                    }
                    if (longClickable) {
                        // A single LongPressRunnable is reused. Recording the attach count right
                        // before posting lets it refuse to fire if the view was detached and
                        // reattached during the wait.
                        if (listView.releaseRunnable == null) {
                            listView.releaseRunnable = new LongPressRunnable(listView, (byte) 0);
                        }
                        listView.releaseRunnable.recordAttachCount();
                        listView.postDelayed(listView.releaseRunnable, longPressTimeout);
                    } else {
                        listView.setTouchMode(2);
                    }
                } else {
                    listView.setTouchMode(2);
                }
            }
        }
    }
}
