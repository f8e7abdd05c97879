package com.qihoo360.filebrowser.netdisk.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class BaseListView$CheckForTap implements Runnable {
    final BaseListView listView;

    BaseListView$CheckForTap(BaseListView listView) {
        this.listView = listView;
    }

    /**
     * Runs after the tap delay. If the touch mode is no longer 0, something changed it meanwhile
     * and nothing happens.
     */
    public void run() {
        if (this.listView.MyGetTouchMode() == 0) {
            this.listView.MySetTouchMode(1);
            View child = this.listView.getChildAt(this.listView.mMotionPosition - this.listView.getFirstVisiblePosition());
            // Children holding focusable views are skipped, so they get neither the pressed state
            // nor a long-press check.
            if (child != null && !child.hasFocusable()) {
                this.listView.MysetLayoutMode(0);
                // The data changed since the touch began, so pressing is abandoned and the touch
                // mode is set to 2.
                if (this.listView.MyGetDataChanged()) {
                    this.listView.MySetTouchMode(2);
                    return;
                }
                child.setPressed(true);
                this.listView.setPressed(true);
                this.listView.layoutChildren();
                this.listView.MypositionSelector(this.listView.mMotionPosition, child);
                this.listView.refreshDrawableState();
                int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                boolean longClickable = this.listView.isLongClickable();
                // A TransitionDrawable selector runs over the long-press timeout, so it ends as
                // the long press fires; non-long-clickable lists reset it.
                if (this.listView.getSelector() != null) {
                    Drawable d = this.listView.getSelector().getCurrent();
                    if (d != null && (d instanceof TransitionDrawable)) {
                        if (longClickable) {
                            ((TransitionDrawable) d).startTransition(longPressTimeout);
                        } else {
                            ((TransitionDrawable) d).resetTransition();
                        }
                    }
                }
                if (longClickable) {
                    if (this.listView.mPendingCheckForLongPress == null) {
                        this.listView.mPendingCheckForLongPress = new BaseListView$CheckForLongPress(this.listView);
                    }
                    // Records the attach count so that a firing after a detach and reattach is
                    // ignored.
                    this.listView.mPendingCheckForLongPress.rememberWindowAttachCount();
                    this.listView.postDelayed(this.listView.mPendingCheckForLongPress, (long) longPressTimeout);
                    return;
                }
                this.listView.MySetTouchMode(2);
            }
        }
    }
}
