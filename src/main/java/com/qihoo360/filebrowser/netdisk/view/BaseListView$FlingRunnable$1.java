package com.qihoo360.filebrowser.netdisk.view;

import android.view.VelocityTracker;
import android.widget.OverScroller;

class BaseListView$FlingRunnable$1 implements Runnable {
    final BaseListView$FlingRunnable flingRunnable;

    BaseListView$FlingRunnable$1(BaseListView$FlingRunnable flingRunnable) {
        this.flingRunnable = flingRunnable;
    }

    /**
     * Flywheel check. computeCurrentVelocity(1000) gives pixels per second, and the sign is
     * flipped to match the scroller. Below the minimum velocity, or against the scroller's
     * direction, the fling ends and mode 3 with state 1 takes over. Otherwise it re-checks every
     * 40 ms. A null tracker or pointer -1 stops the checks.
     */
    public void run() {
        int activePointerId = this.flingRunnable.listView.mActivePointerId;
        VelocityTracker vt = this.flingRunnable.listView.mVelocityTracker;
        OverScroller scroller = this.flingRunnable.mScroller;
        if (vt != null && activePointerId != -1) {
            vt.computeCurrentVelocity(1000, this.flingRunnable.listView.mMaximumVelocity);
            float yvel = -vt.getYVelocity(activePointerId);
            if (Math.abs(yvel) < this.flingRunnable.listView.mMinimumVelocity || !this.flingRunnable.listView.MyisScrollingInDirection(scroller, 0.0f, yvel)) {
                this.flingRunnable.endFling();
                this.flingRunnable.listView.MySetTouchMode(3);
                this.flingRunnable.listView.MyreportScrollStateChange(1);
                return;
            }
            this.flingRunnable.listView.postDelayed(this, 40);
        }
    }
}
